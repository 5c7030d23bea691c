/*
 * Shows a paged, pull-to-refresh list of placards fetched through WSInterface.getPlacardList, and
 * opens PlacardDetailActivity for a tapped item. onCreateView builds the title bar and the list,
 * and initMidView binds the adapter to mPlacardList and requests the first page at once.
 * refreshData either resets to page 1 or advances mLoadPage. Its listener parses the JSON reply
 * into mPlacardList, stores the newest creation time in SCPreferences, then posts the list through
 * mHandler so the adapter receives it on the handler's thread. An HttpClientException swaps the
 * list area for a network-error view whose button retries through doErrorHandler.
 */
package com.dorrono.hybird.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrono.hybird.BaseActivity;
import com.dorrono.hybird.R;
import com.dorrono.hybird.adapter.PlacardAdapter;
import com.dorrono.hybird.bean.Placard;
import com.dorrono.hybird.util.Const;
import com.dorrono.hybird.util.Global;
import com.dorrono.hybird.util.HttpClientException;
import com.dorrono.hybird.util.SCPreferences;
import com.dorrono.hybird.view.pull2refresh.PullToRefreshBase;
import com.dorrono.hybird.view.pull2refresh.PullToRefreshListView;
import com.dorrono.hybird.ws.WSInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the back button, pull gestures and list taps, so the
 * handlers below are reached through these three interfaces.
 */
public class PlacardFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {
	
	//参数Key
	public static final String ARG = "placard_arg";
	//布局
	/** share **/
	private LinearLayout topLayout;
	private LinearLayout midLayout;
	/** top **/
	private View topView;
	private TextView tvTitle;
	private ImageButton ibLeft;
	/** mid **/
	private View midErrorView;
	private LinearLayout midErrorLayout;
	private PullToRefreshListView plvPlacard;
	private ListView lvPlacard;
	
	/**
	 * The adapter is handed mPlacardList itself, so the list filled by the web-service callback is
	 * the same object the adapter shows.
	 */
	private PlacardAdapter mPlacardAdapter;
	
	/** 数据源 **/
	private List<Placard> mPlacardList = new ArrayList<Placard>();
	/** 加载分页号 **/
	private int mLoadPage = 1;
	/** 总量 **/
	private int mTotal = 0;
	
	//标识
	private static final int REBUILD_DATA = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity_base supplies the base_top, base_middle and network_error containers that
		// initWidget fills.
		View v = inflater.inflate(R.layout.activity_base, container, false);
		initWidget(v,inflater);
		return v;
	}

	/**
	 * 初始化控件
	 * @param v
	 * @param inflater
	 */
	private void initWidget(View v,LayoutInflater inflater) {
		topLayout = (LinearLayout) v.findViewById(R.id.base_top);
		// The title bar is inflated separately and added to base_top; its left button finishes the
		// host activity through onClick.
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.more_title4);
		ibLeft = (ImageButton) topView.findViewById(R.id.ib_left);
		ibLeft.setImageResource(R.drawable.arrow_left_s);
		ibLeft.setOnClickListener(this);
		ibLeft.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_MP_WC);

		midLayout = (LinearLayout) v.findViewById(R.id.base_middle);
		midErrorLayout = (LinearLayout) v.findViewById(R.id.network_error);
		initMidView(inflater);
		// Only the pull-to-refresh list goes into the middle container; the error view is added to
		// midErrorLayout only after a failed first load.
		midLayout.addView(plvPlacard, Global.LP_MP_MP);
	}
	
	/**
	 * 初始化列表与网络异常页
	 * @param inflater
	 */
	@SuppressLint("ResourceAsColor") 
	private void initMidView(LayoutInflater inflater){
		midErrorView = inflater.inflate(R.layout.activity_network_error, null);
		//加载中
		plvPlacard = new PullToRefreshListView(getActivity());
		plvPlacard.setBackgroundColor(getResources().getColor(android.R.color.white));
		lvPlacard = plvPlacard.getRefreshableView();
		lvPlacard.setOnItemClickListener(this);
		mPlacardAdapter = new PlacardAdapter(getActivity());
		mPlacardAdapter.setList(mPlacardList);
		lvPlacard.setAdapter(mPlacardAdapter);
		plvPlacard.setOnRefreshListener(this);
		// The first page is requested as soon as the list exists. On HttpClientException the
		// progress bar is hidden, the list area is swapped for the error layout and the retry
		// button is wired; the button is wired only here, so later failures in doErrorHandler
		// reuse this view.
		try {
			refreshData(REBUILD_DATA);
		} catch (HttpClientException e) {
			e.printStackTrace();
			((BaseActivity)getActivity()).hideProgressBar();
			noNet();
			//点击重试
			midErrorView.findViewById(R.id.network_error_setting_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doErrorHandler(REBUILD_DATA);
				}
			});
			//加载异常
			midErrorLayout.addView(midErrorView, Global.LP_MP_MP);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新数据
	 * @param type	1:下拉（刷新） | 0:上拉(加载)
	 */
	private void refreshData(final int type) throws HttpClientException{
		// REBUILD_DATA always restarts at page 1; any other type is treated as load-more and
		// advances the page.
		if (type == REBUILD_DATA) {
			mLoadPage = 1;
		}else{
			// Load-more advances only while mLoadPage is below the page count derived from the
			// last reported total, plus one; otherwise the method returns with no request and no
			// progress bar. With mTotal still 0 the bound is 0 + 1 = 1, so a pull-up before any
			// reply does nothing.
			if (mLoadPage < Math.ceil(mTotal / Global.LOAD_ROWS)+1) {
				mLoadPage++;
			}else {
				return;
			}
		}
		((BaseActivity)getActivity()).showProgressBar();
		WSInterface.getPlacardList(String.valueOf(mLoadPage), String.valueOf(Global.LOAD_ROWS),
				new WSInterface.WSListener() {
					
					@Override
					public void loadFinished(String resultMsg) {
						try {
							JSONObject dataObj = new JSONObject(resultMsg);
							
							// total is kept as the bound for the next load-more, and
							// latest_hp_create_time is saved under Const.LATEST_PLACARD_TIME.
							mTotal = dataObj.getInt("total");
							String latest_hp_create_time = dataObj.getString("latest_hp_create_time");
							SCPreferences.putString(Const.LATEST_PLACARD_TIME, latest_hp_create_time);
							
							JSONArray jArr = new JSONArray(dataObj.getString("list"));
							int len = jArr.length();
							JSONObject jObj = null;
							Placard placard = null;
							// A rebuild clears the list first and a load-more appends; any other
							// type leaves the list unchanged. A missing field throws
							// JSONException, which stops the loop, skips the post below and leaves
							// the items added so far in the list.
							if (type == REBUILD_DATA) {
								mPlacardList.clear();
								for (int i=0; i<len; i++) {
									jObj = (JSONObject) jArr.opt(i);
									placard = new Placard();
									placard.setId(jObj.getInt("hp_id"));
									placard.setTime(jObj.getString("hp_create_time"));
									placard.setTitle(jObj.getString("hp_title"));
									placard.setContent(jObj.getString("hp_content"));
									mPlacardList.add(placard);
								}
							}else if (type == Global.TYPE_LOADMORE) {
								for (int i=0; i<len; i++) {
									jObj = (JSONObject) jArr.opt(i);
									placard = new Placard();
									placard.setId(jObj.getInt("hp_id"));
									placard.setTime(jObj.getString("hp_create_time"));
									placard.setTitle(jObj.getString("hp_title"));
									placard.setContent(jObj.getString("hp_content"));
									mPlacardList.add(placard);
								}
							}
							// The whole shared list is posted as a REBUILD_DATA message, and
							// mHandler hands it back to the adapter.
							sendMsg(REBUILD_DATA, mPlacardList);
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							try {
								((BaseActivity)getActivity()).hideProgressBar();
							} catch (Exception e2) {}
						}
					}
					
					@Override
					public void loadFailed() {
						// A failed request only hides the progress bar; the list and the error
						// view are left as they were.
						try {
							((BaseActivity)getActivity()).hideProgressBar();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 刷新接口方法（1:下拉刷新 | 2:上拉加载）
	 */
	@Override
	public void onRefresh(final int mode) {
		// refreshData runs off the UI thread; onPostExecute then closes the pull header on the UI
		// thread once refreshData has returned. Other modes send no request.
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
						refreshData(REBUILD_DATA);
					} else if (mode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
						refreshData(Global.TYPE_LOADMORE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
            protected void onPostExecute(Void result) {
				plvPlacard.onRefreshComplete();
            }
			
		}.execute();
	}
	
	/**
	 * 接收数据插入UI
	 */
	private Handler mHandler = new Handler(){
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REBUILD_DATA:
				// The cast holds because sendMsg is only given mPlacardList, which is an
				// ArrayList.
				ArrayList<Placard> temp = (ArrayList<Placard>) msg.obj;
				mPlacardAdapter.setList(temp);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 发送Handler消息
	 * @param flag
	 * @param obj
	 */
	private void sendMsg(int flag,Object obj){
		// A new Message is built rather than taken from the pool; flag becomes what and obj the
		// payload.
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Placard placard = (Placard) parent.getItemAtPosition(position);
		Intent i = new Intent(getActivity(),PlacardDetailActivity.class);
		// putExtra accepts the Placard only because Placard is Serializable or Parcelable;
		// PlacardDetailActivity reads it back under ARG.
		i.putExtra(ARG, placard);
		startActivity(i);
	}
	
	/**
	 *错误统一处理
	 *@param caseNo
	 */
	private void doErrorHandler(final int caseNo) {
		// The list area is shown again before the retry so a successful reply fills visible rows;
		// a second HttpClientException goes back to the error view.
		midLayout.setVisibility(View.VISIBLE);
		midErrorLayout.setVisibility(View.GONE);
		
		try {
			refreshData(caseNo);
		} catch (HttpClientException e) {
			e.printStackTrace();
			noNet();
		}
	}
	
	/**
	 * 无网提示
	 */
	private void noNet(){
		((BaseActivity)getActivity()).hideProgressBar();
		midLayout.setVisibility(View.GONE);
		midErrorLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null only before onCreateView has run; otherwise the rows are redrawn
		// from the current list on each resume.
		if (mPlacardAdapter != null) {			
			mPlacardAdapter.notifyDataSetChanged();
		}
	}
}
