/*
 * Shows the user's chat-room list, fetched page by page from a server, and lets the user open a
 * room, delete one or all rooms, mark all rooms read, and switch a friends-only filter. loadList
 * resets the page counter and starts LoadListTask, which posts the page and filter, parses reply
 * fields into fragment fields on the background thread, then fills the shared bangs list that
 * BangAdapter renders. The delete and read-all tasks post to their own endpoints and call loadList
 * again on success, so the rows follow the server's state. Those tasks and LoadListTask share the
 * single loadingDialog field, and whichever finishes next dismisses and clears it. A broadcast
 * receiver, registered in onResume and dropped in onPause, also triggers loadList, and NoticeTask,
 * started with each new view, may show a banner above the list.
 */
package app.chat.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.BangItem;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;
import app.ui.widget.UnreadCountTask;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.util.AppUtil;
import app.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Chat2Ac;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Static and set to the hosting activity in both onCreate and onCreateView; the tasks and the
	 * adapter read preferences, build dialogs and resolve hosts through it, so it must be set
	 * before loadList runs.
	 */
	public static Context appContext;
	
	public LinearLayout listLayout = null;
	public LinearLayout loginLayout = null;
	public LinearLayout infoLayout = null;
	public LinearLayout noticeLayout = null;
	public LinearLayout topLayout = null;
	
	public TextView noticeText = null;
	
	public ListView listView = null;
	
	public SwipeRefreshLayout swipeRefresh = null;
	public List<BangItem> bangs;
	
	public BangAdapter adapter = null;
	public ProgressDialog2 loadingDialog = null;
	/**
	 * Set true in LoadListTask.onPreExecute and back to false in onPostExecute, so loadList
	 * ignores refresh, resume and broadcast calls that arrive while a list load is running; they
	 * are dropped, not queued.
	 */
	public Boolean requesting = false;
	/**
	 * LoadListTask.onPreExecute shows the modal progress dialog only while this is true, and a
	 * finished load sets it false, so later swipe or broadcast reloads run without the dialog.
	 */
	public Boolean showProgress = true;
	
	/**
	 * Cleared after every page that parses fully.
	 */
	public boolean loadingMore = false;
	
	public String openApp = "";
	public String storeUrl = "";
	public String updateMessage = "";
	/**
	 * Filled from each list reply; only the value F makes LoadListTask show the update dialog.
	 */
	public String updateMode = "";
	
	/**
	 * Holds either "" or "Y". The friend button flips it, and every list request sends it as
	 * view_friend.
	 */
	public String viewFriend = "";
	
	public int userPoint;
	public int resultCode;
	/**
	 * Taken from each list reply; the value 1 makes LoadListTask remove the paging scroll
	 * listener.
	 */
	public int pageEnd;

	/**
	 * The number of the last page requested. loadList sets it to 0 and LoadListTask increments it
	 * before posting, so the first request asks for page 1. For example, after two scroll loads it
	 * is 3; a refresh then sets 0, requests page 1, and the list is cleared before refilling.
	 */
	public int page;
	public String message;

	public TextView friendText;
	
	 /**
	  * Written in doInBackground and read in onPostExecute of LoadListTask; null there means the
	  * request failed and the list is left as it was.
	  */
	 public JSONObject bangResponse = null;

	 // 실시간 갱신
	 public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
	 		String action = intent.getAction();
	 		if (action.equals("kr.fendalia.chat.view")) {
	 			loadList();
	 		}
		}};

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_bang, container, false);
	
		appContext = getActivity();
		
		listLayout =  rootView.findViewById(R.id.lay_list);
		infoLayout =  rootView.findViewById(R.id.lay_info);
		loginLayout =  rootView.findViewById(R.id.lay_login);
		topLayout =  rootView.findViewById(R.id.layTop);
		noticeLayout =  rootView.findViewById(R.id.layNotice);
		noticeText =  rootView.findViewById(R.id.txtNotice);
		
		// A logged-out user sees the login layout instead of the list and header; loadList checks
		// login again and starts no request for them.
		if (!AppUtil.isLoggedIn(appContext)) {
			listLayout.setVisibility(View.INVISIBLE);
			loginLayout.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.GONE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.INVISIBLE);
		}
		
		LinearLayout layDelAll =  rootView.findViewById(R.id.layDelAll);
		layDelAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Deleting every room needs a confirmation first; DeleteAllTask reloads the list
				// itself when the server reports success.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle(R.string.confirm_del);
				builder.setMessage(R.string.str_del_all_bang);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new DeleteAllTask().execute();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {;
					}
				});
				builder.show();
				
			}
		});

		LinearLayout layReadAll =  rootView.findViewById(R.id.layReadAll);
		layReadAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Marking all rooms read is confirmed the same way and ReadAllTask reloads the
				// list on success.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle(R.string.confirm);
				builder.setMessage(R.string.str_read_all_bang);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new ReadAllTask().execute();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {;
					}
				});
				builder.show();
				
			}
		});

		LinearLayout layReadFriend =  rootView.findViewById(R.id.layReadFriend);
		friendText =  rootView.findViewById(R.id.txtFriend);
		layReadFriend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Each tap flips viewFriend between "Y" and "", swaps the button label, and
				// reloads from page 1, so the list holds only rows for the new filter.
				if (viewFriend.equals("Y")) {
					viewFriend = "";
					friendText.setText(R.string.bang_friend);
				} else {
					viewFriend = "Y";
					friendText.setText(R.string.str_bang_all);
				}
				loadList();
			}
		});

		
		listView = (ListView)rootView.findViewById(R.id.list);
		// 리스트뷰 클릭 이벤트
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's fields are copied into a bundle under gcm_ keys and passed to
				// Chat2Ac as the INFO extra; the user name goes through
				// Html.fromHtml(...).toString() so the chat screen gets the text without markup.
				BangItem curItem = (BangItem) parent.getAdapter().getItem(position);
				 Bundle extras = new Bundle();
			     extras.putString("gcm_fuser_sno", curItem.fuser_sno);
			     extras.putString("gcm_fuser_name", Html.fromHtml(curItem.user_name).toString());
			     extras.putString("gcm_fuser_age", curItem.user_age);
			     extras.putString("gcm_fuser_sex", curItem.user_sex);
			     extras.putString("gcm_fuser_mind", curItem.user_mind);
			     extras.putString("gcm_fuser_asset", curItem.user_asset);
			     extras.putString("gcm_fuser_distance", curItem.user_distance);
	
			     extras.putString("gcm_bang_sno", curItem.bang_sno);
			     Intent intent = new Intent(getActivity(), Chat2Ac.class);
			     intent.putExtra ("INFO", extras );
			     // With FLAG_ACTIVITY_CLEAR_TOP, a Chat2Ac already in the task is brought forward
			     // and the activities above it are closed.
			     intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     startActivity(intent);
			}
		});
		
		// 리스트뷰 롱클릭 이벤트
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				// A long press asks before deleting that one room by its bang_sno; returning true
				// consumes the press so no normal click follows.
				final BangItem curItem = (BangItem) parent.getAdapter().getItem(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle(R.string.confirm_del);
				builder.setMessage(R.string.str_bang_delete);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new DeleteBangTask().execute( curItem.bang_sno);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {;
					}
				});
				builder.show();
				
				return true;
			}		
		});

				

        // SwipeRefreshLayout
		swipeRefresh = rootView.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_orange_light,	android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright);

		// load list
		page = 0;
		// The list is made once per view and handed to the adapter, which keeps the same
		// reference; LoadListTask clears and appends to this list in place, so replacing it would
		// leave the adapter showing the old one.
		bangs = new ArrayList<BangItem>();
		adapter = new BangAdapter(getActivity(), bangs);
		listView.setAdapter(adapter);
		// The paging listener receives the fragment; LoadListTask removes it once the server
		// reports the last page, and in this class only onCreateView installs it.
		listView.setOnScrollListener(new ListPagingScrollListener(this));
		loadList();

		showProgress = true;
	
	// The notice banner is requested once per view creation, whereas the list also reloads on
	// every resume.
	new NoticeTask().execute();

		return rootView;
		
	}

	@Override
	public void onPause() {
		// Paired with the registration in onResume, so the receiver is registered only while the
		// fragment is resumed.
		getActivity().unregisterReceiver(refreshReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		 // 목록 갱신 브로드캐스트 수신
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("kr.fendalia.chat.view");
		intentFilter.addDataScheme("chatmon");
		getActivity().registerReceiver(refreshReceiver, intentFilter);
		
		// If a load is still running, for example the one started in onCreateView, requesting
		// makes this call do nothing.
		loadList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity();
		AppUtil.isLoggedIn(getActivity());
		try {
			getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		loadList();
	}
	
	/**
	 * Starts a fresh load only when no list load is running and the user is logged in; resetting
	 * page means the task requests page 1 and replaces the rows.
	 */
	public final void loadList() {
		if (!requesting) {
			if (AppUtil.isLoggedIn(appContext)) {
				page = 0;
				new LoadListTask().execute();
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	public class LoadListTask extends AsyncTask<String, String, Object> {
		final BangFragment outer = BangFragment.this;
		@Override
		public Object doInBackground(String... params) {
			// loadList resets page to 0, so its load asks for page 1 and replaces the list; a load
			// started by scrolling asks for the next page and appends to it.
			page++;
			// The request carries the page, the stored user_sno and user_uuid, the friend filter,
			// and the fixed device and app codes.
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("page", Integer.toString(page));
			postMap.put("user_sno",  AppUtil.getPrefString(appContext, "user_sno"));
			postMap.put("user_uuid", AppUtil.getPrefString(appContext, "user_uuid"));
			postMap.put("view_friend", viewFriend);
			
			postMap.put("user_device", "A");
			postMap.put("user_app_code", "CS3");
			
			// A null reply is what onPostExecute treats as a network failure and reports with
			// internet_nogood.
			bangResponse = ApiClient.requestJson(appContext, "chat", new StringBuilder(), "/chat/bang_list.php", postMap);
			
			if (bangResponse != null) {
	            try {
	            	// These keys are read in order inside one try block; if one is missing, the
	            	// keys after it keep the values from the previous reply. For example, a reply
	            	// without updateMode leaves userPoint at its earlier value.
	            	resultCode = bangResponse.getInt("success");
					message = bangResponse.getString("message");
					pageEnd = bangResponse.getInt("pageEnd");
					
					bangResponse.getString("bcount");
					bangResponse.getInt("recent_version_code");
					openApp = bangResponse.getString("openApp");
					storeUrl = bangResponse.getString("storeUrl");
					updateMessage = bangResponse.getString("updateMess");
					updateMode = bangResponse.getString("updateMode");
					 
					userPoint = bangResponse.getInt("user_point");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			return null;
		}

		@Override
		public void onPostExecute(Object result) {

			// Dismiss the progress dialog
			if (loadingDialog != null) {
				// The dialog is closed before the reply is examined, so it goes away on failure as
				// well as on success.
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			
			// The swipe spinner is stopped whatever the outcome, including a null reply.
			swipeRefresh.setRefreshing(false);		

			if (bangResponse == null) {
				AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
				requesting = false;
				
			} else {
				
				
				Boolean bOpen =false;
				// Only updateMode F raises the update prompt; the rows below are still parsed and
				// shown behind the dialog.
				if (updateMode.equals("F")) bOpen = true;
				if (bOpen) {
					AlertDialog.Builder builder = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle(R.string.info_update_title);
					builder.setMessage(Html.fromHtml(updateMessage));
					builder.setPositiveButton(R.string.confirm , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
							// The store page is opened through a market URI that uses openApp as
							// the package id.
							marketLaunch.setData(Uri.parse("market://details?id=" + openApp));
							startActivity(marketLaunch);
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						// Refusing the update finishes the hosting activity.
						public void onClick(DialogInterface dialog, int which) {
							 getActivity().finish();
						}
					});
					builder.show();
				}
				
				// Result code 4 shows the server message in a dialog that cannot be cancelled and
				// whose confirm button closes every activity in the task through finishAffinity;
				// in this branch the rows are not touched.
				if (resultCode == 4) {
					new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.infor)
					.setMessage(message)
	                .setCancelable(false)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
					       	ActivityCompat.finishAffinity(getActivity());
					    }
					})
					.show();
				} else {
					
					try {
						
						// bangs is the same list the adapter holds, so page 1 clears and refills it
						// in place and later pages append. If an entry fails to parse, the items
						// before it stay in the list and the info layout replaces the list view.
						if (page == 1) bangs.clear();

						// Every entry must have every key below, since getString and getInt throw
						// JSONException when a key is missing, which sends control to the catch
						// block.
						JSONArray jlist = bangResponse.getJSONArray("data_list");
						for (int i = 0; i < jlist.length(); i++) {
							JSONObject jobj = (JSONObject) jlist.get(i);
							BangItem item = new BangItem();
							item.bang_sno = jobj.getString("bang_sno");
							// The server's unread count for the room, which the adapter shows as a
							// badge when it is above zero.
							item.read = jobj.getInt("noread");
							item.write_date = jobj.getString("bang_udate");
							item.fuser_sno = jobj.getString("user_sno");
							item.user_name = jobj.getString("user_name");
							item.user_sex = jobj.getString("user_sex");
							item.user_distance = jobj.getString("user_distance");
							item.user_age = jobj.getString("user_age");
							item.user_thum = jobj.getString("user_thum");
							item.memo = jobj.getString("bang_memo");
							item.is_friend = jobj.getString("is_friend");
							 jobj.getString("user_auth");
							item.user_mind = jobj.getString("user_mind");
							item.user_asset = jobj.getString("user_asset");
							item.pay = jobj.getInt("bang_ispay");
	
							bangs.add(item);
						}
						// A fully parsed page shows the list again in case an earlier failure had
						// switched to the info layout.
						listLayout.setVisibility(View.VISIBLE);
						infoLayout.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						loadingMore = false;
						// After the last page the paging listener is removed, so no later page is
						// requested until onCreateView runs again.
						if (pageEnd == 1) {
							listView.setOnScrollListener(null);
						}

						// Caches the point total from this reply in preferences under user_point.
						AppUtil.putPrefInt(appContext, "user_point", userPoint);

						
					} catch (JSONException e) {
						e.printStackTrace();
						// something wrong 
						listLayout.setVisibility(View.GONE);
						infoLayout.setVisibility(View.VISIBLE);
					}
	
				}
				
				// Turning showProgress off here makes every later list load run without the modal
				// dialog.
				showProgress = false;
				requesting = false;

			}
			
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			requesting = true;
			// The dialog is shown only if no task has one open already and this is still the first
			// load.
			if (loadingDialog == null && showProgress) {
				loadingDialog = ProgressDialog2.showProgress(getActivity(), true);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	public class BangAdapter extends BaseAdapter {  
        /**
         * The hosting activity, used only to get the layout inflater for new rows.
         */
        public Activity activity;
        /**
         * The same list object as the fragment's bangs, so changes made by LoadListTask show after
         * notifyDataSetChanged.
         */
        public List<BangItem> items;
  
        public BangAdapter(Activity a, List<BangItem> d) {  
            activity = a;
            items = d;
        }  
  
        public int getCount() {  
            return items.size();
        }  
  
        public Object getItem(int position) {  
            return items.get(position);
        }  
  
        public long getItemId(int position) {  
            // Row ids are just positions, so an id follows the position and not the room after the
            // list is reloaded.
            return position;
        }  
        
        @Override
        public void notifyDataSetChanged() {
        	super.notifyDataSetChanged();
        }
        // ViewHolder 패턴 처리.
        
        public class ViewHolder {
			public TextView memoText;
			public TextView nameText;
			public TextView dateText;
			public TextView ageText;
			public TextView friendText;
			public TextView unreadText;
			public ImageView profileImage;
			public ImageView okImage;
		}  
        
        @SuppressLint({"SimpleDateFormat", "InflateParams"})
		public View getView(int position, View convertView, ViewGroup parent) {  
            View rowView = convertView;
            ViewHolder holder = null;
  
            // A new row inflates row_bang and caches its child views in a ViewHolder stored as the
            // row's tag; a recycled row reads the holder back and skips the lookups.
            if( rowView == null ) {
                LayoutInflater inflater =
                        (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  
                rowView = inflater.inflate(R.layout.row_bang, null);
                
                holder = new ViewHolder();
           
         		holder.memoText = (TextView) rowView.findViewById(R.id.txtMemo);
         		holder.dateText = (TextView) rowView.findViewById(R.id.txtWdate);
         		holder.ageText = (TextView) rowView.findViewById(R.id.txtAge);
         		holder.nameText = (TextView) rowView.findViewById(R.id.txtName);
         		holder.unreadText = (TextView) rowView.findViewById(R.id.txtNoread);
         		holder.friendText = (TextView) rowView.findViewById(R.id.txtFriend);
         		holder.profileImage = (ImageView) rowView.findViewById(R.id.imgProfile);
         		holder.okImage = (ImageView) rowView.findViewById(R.id.imgOK);

         		rowView.setTag(holder);
            } else {
            	holder = (ViewHolder)rowView.getTag();
            }
                        
             // All binding sits in one try block; if it throws, the rest of a recycled row keeps
             // whatever the item it showed before had set.
             try {
				final BangItem item = items.get(position);
				
				// The memo is parsed as HTML only when it contains a font tag; other memos are
				// shown as plain text, markup and all.
				if (item.memo.contains("<font")) {
					holder.memoText.setText( Html.fromHtml(item.memo));
				} else {
					holder.memoText.setText(item.memo);
				}
             
				holder.dateText.setText(item.write_date);

				// The age line is the sex label, the age, the str_se suffix, a space, the distance
				// and Km; for a woman aged 25 at distance 3 it reads the woman label, 25, the
				// suffix, then " 3Km". An empty age blanks the whole line.
				if (!item.user_age.equals("")) {
					if (item.user_sex.equals("F")) {
						holder.ageText.setText(getString(R.string.str_woman) + item.user_age + getString(R.string.str_se) + " " + item.user_distance+ "Km");
					} else {
						holder.ageText.setText(getString(R.string.str_man) +  item.user_age + getString(R.string.str_se) + " " + item.user_distance+ "Km");
					}
				} else {
					holder.ageText.setText("");
				}

			
	
				// The friend field is rendered as HTML, so the server can send styled text for it.
				holder.friendText.setText( Html.fromHtml(item.is_friend));
                  
	             // The unread badge shows the count when it is above zero and is hidden otherwise,
	             // so a recycled row never keeps an old count.
	             if (item.read > 0) {
	                holder.unreadText.setText(Integer.toString(item.read));
	                holder.unreadText.setVisibility(View.VISIBLE);
	            } else {
	            	 holder.unreadText.setVisibility(View.GONE);
	            }
                 holder.unreadText.setTag(item);
                  
                 String nametag;
    		     if (item.user_sex.equals("F")) {
    				// The name is wrapped in bold inside a font tag whose color is the int value
    				// of a sex-specific color resource, then rendered as HTML.
    				nametag = "<font color='"+getResources().getColor(R.color.color_woman_text)+"'><b>"+item.user_name+"</b></font>";
    				holder.nameText.setText(Html.fromHtml(nametag));
    			} else {
    				nametag = "<font color='"+getResources().getColor(R.color.color_man_text)+"'><b>"+item.user_name+"</b></font>";
                    holder.nameText.setText(Html.fromHtml(nametag));
    			}
    		     
    		     
    		     // A thumbnail URL is loaded with Picasso, resized to 200 by 200, center-cropped
    		     // and given a grey rounded border; with no URL, a placeholder from the image host
    		     // is chosen by sex, with F, M and any other value each getting its own image.
    		     if (!item.user_thum.equals("")) {
    		    	 RequestCreator rq = Picasso.with(getActivity()).load(item.user_thum);
    	    			rq.resize(200, 200);
    	    			rq.centerCrop();
    	    	      	rq.transform(new RoundedBorderTransform(1, 14, Color.parseColor("#999999")));
    	    			rq.into(holder.profileImage, null);
    		    	 holder.profileImage.setVisibility(View.VISIBLE);
    		     } else {
    		    	 if (item.user_sex.equals("F")) {
    		    		 RequestCreator rq = Picasso.with(getActivity()).load(AppUtil.getHostUrl(appContext,"image") + "/files/woman5.png");
        	    			rq.resize(200, 200);
        	    			rq.centerCrop();
        	    	      	rq.transform(new RoundedBorderTransform(1, 14, Color.parseColor("#999999")));
        	    			rq.into(holder.profileImage, null);
    		     			

    		     		} else if (item.user_sex.equals("M")) {
    		     			RequestCreator rq = Picasso.with(getActivity()).load(AppUtil.getHostUrl(appContext,"image") + "/files/man5.png");
        	    			rq.resize(200, 200);
        	    			rq.centerCrop();
        	    	      	rq.transform(new RoundedBorderTransform(1, 14, Color.parseColor("#999999")));
        	    			rq.into(holder.profileImage, null);
    		     		} else {
    		     			RequestCreator rq = Picasso.with(getActivity()).load(AppUtil.getHostUrl(appContext,"image") + "/files/who.png");
        	    			rq.resize(200, 200);
        	    			rq.centerCrop();
        	    	      	rq.transform(new RoundedBorderTransform(1, 14, Color.parseColor("#999999")));
        	    			rq.into(holder.profileImage, null);
    		     		}
    		     }
    		     
    		     
    		     holder.profileImage.setTag(item);
    		     
                 // Rooms with bang_ispay above zero show the icon_consul icon; others get
                 // blank_dot so a recycled row does not keep the icon.
                 if (item.pay > 0) {
                 	holder.okImage.setImageResource (R.drawable.icon_consul);
                 	
                 } else {
                 	holder.okImage.setImageResource (R.drawable.blank_dot);
                 }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            
            
            return rowView;
              
        }  
    }  


	////////////////////////////////////////////////////////////////////////////
	// async task
	public class DeleteBangTask extends AsyncTask<String, String, Object> {
		/**
		 * Its own result fields, separate from the fragment's fields of the same names, set in
		 * doInBackground and read in onPostExecute.
		 */
		public int resultCode;
		public String message;
		@Override
		public Object doInBackground(String... params) {
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("user_sno",  AppUtil.getPrefString(appContext, "user_sno"));
			postMap.put("user_uuid", AppUtil.getPrefString(appContext, "user_uuid"));
			// params[0] is the bang_sno passed from the long-press dialog.
			postMap.put("bang_sno", params[0]);
			
			StringBuilder urlBuilder = ApiClient.putParamsAndCreateBuilder(postMap, "user_device", "A", "user_app_code", "CS3");
			
			JSONObject response;
			response = ApiClient.requestJson(appContext, "chat", urlBuilder, "/chat/bang_delete.php", postMap);
            if (response != null) {
                try {
            		resultCode = response.getInt("success");
                	message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The reply is returned so onPostExecute can tell a failed request by null.
            return response;
		}

		@Override
		public void onPostExecute(Object result) {
			
			JSONObject response = (JSONObject) result;

			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			if (response == null) {
				
				AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
				
			} else {

				// On success 1 it shows a toast, refreshes the unread count for a logged-in user
				// and reloads the list from page 1; other codes show the server's message.
				if (resultCode == 1) {
					AppUtil.showToast(getActivity(), getResources().getString(R.string.str_del_ok));
					
					if (AppUtil.isLoggedIn(appContext)) {
						new UnreadCountTask(appContext).execute(AppUtil.getPrefString(appContext,  "user_sno"));
					}
					
					loadList();
					
		        } else {
					new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.infor)
					.setMessage(message)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { }
					})
					.show();
		        }
			}
			
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Like the other action tasks, it opens the dialog only if none is open, and the next
			// task to finish closes it.
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog2.showProgress(appContext, true);
			}
		}
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	// async task
	public class DeleteAllTask extends AsyncTask<String, String, Object> {
		/**
		 * Result fields for this task alone, set in doInBackground and read in onPostExecute.
		 */
		public int resultCode;
		public String message;
		@Override
		public Object doInBackground(String... params) {
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("user_sno",  AppUtil.getPrefString(appContext, "user_sno"));
			ApiClient.putPrefAndParam(appContext, "user_uuid", postMap, "user_uuid", "user_device", "A");
			StringBuilder urlBuilder = ApiClient.putParamAndCreateBuilder(postMap, "user_app_code", "CS3");
			
			JSONObject response;
			// Asks the server to delete every room for the stored user; the reply's success and
			// message drive onPostExecute the same way as for a single delete.
			response = ApiClient.requestJson(appContext, "chat", urlBuilder, "/chat/bang_delete_all.php", postMap);
            if (response != null) {
                try {
            		resultCode = response.getInt("success");
                	message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
		}

		@Override
		public void onPostExecute(Object result) {
			
			JSONObject response = (JSONObject) result;

			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			if (response == null) {
				
				AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
				
			} else {

				// On success 1 the toast, unread-count refresh and reload from page 1 follow, the
				// same as for a single delete; other codes show the server's message.
				if (resultCode == 1) {
					AppUtil.showToast(getActivity(), getResources().getString(R.string.str_del_ok));
					
					if (AppUtil.isLoggedIn(appContext)) {
						new UnreadCountTask(appContext).execute(AppUtil.getPrefString(appContext,  "user_sno"));
					}
					
					loadList();
					
		        } else {
					new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.infor)
					.setMessage(message)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { }
					})
					.show();
		        }
			}
			
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog2.showProgress(appContext, true);
			}
		}
	}


	////////////////////////////////////////////////////////////////////////////
	// async task
	public class ReadAllTask extends AsyncTask<String, String, Object> {
		/**
		 * Only the success code is kept, since the failure dialog uses a fixed str_error text.
		 */
		public int resultCode;
		@Override
		public Object doInBackground(String... params) {
			HashMap<String, String> postMap = new HashMap<String, String>();
			postMap.put("user_sno",  AppUtil.getPrefString(appContext, "user_sno"));
			ApiClient.putPrefAndParam(appContext, "user_uuid", postMap, "user_uuid", "user_device", "A");
			StringBuilder urlBuilder = ApiClient.putParamAndCreateBuilder(postMap, "user_app_code", "CS3");
			
			JSONObject response;
			// Asks the server to mark every room read; after a success the reload from page 1
			// shows the new unread counts.
			response = ApiClient.requestJson(appContext, "chat", urlBuilder, "/chat/bang_read_all.php", postMap);
            if (response != null) {
                try {
            		resultCode = response.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
		}

		@Override
		public void onPostExecute(Object result) {
			
			JSONObject response = (JSONObject) result;

			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			if (response == null) {
				
				AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
				
			} else {

				// On success 1 it shows str_real_all, refreshes the unread count and reloads; any
				// other code shows the fixed error dialog.
				if (resultCode == 1) {
					AppUtil.showToast(getActivity(), getResources().getString(R.string.str_real_all));
					
					if (AppUtil.isLoggedIn(appContext)) {
						new UnreadCountTask(appContext).execute(AppUtil.getPrefString(appContext,  "user_sno"));
					}
					
					loadList();
					
		        } else {
					new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(R.string.infor)
					.setMessage(R.string.str_error)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { }
					})
					.show();
		        }
			}
			
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog2.showProgress(appContext, true);
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
		public class NoticeTask extends AsyncTask<String, String, Object> {
			/**
			 * Keeps a reference to the fragment that started the task.
			 */
			final BangFragment outer = BangFragment.this;
			
	        public String message;
	        public String backColor;
	        public String title;
	        public String linkUrl;
	        /**
	         * Starts false, so the banner stays hidden when the reply is null or parsing fails
	         * before viewOk is read. The keys are read in order message, backColor, linkUrl,
	         * viewOk, title, so a reply missing only title still has viewOk set.
	         */
	        public Boolean viewOk = false;
	        
	        public JSONObject response = null;
	        
			@Override
			public Object doInBackground(String... params) {
				HashMap<String, String> postMap = new HashMap<String, String>();
				postMap.put("user_sno",  AppUtil.getPrefString(appContext, "user_sno"));
				postMap.put("user_uuid", AppUtil.getPrefString(appContext, "user_uuid"));

				ApiClient.putPrefAndParam(appContext, "user_sex", postMap, "user_sex", "user_device", "A");
				
				StringBuilder urlBuilder = ApiClient.putParamAndCreateBuilder(postMap, "user_app_code", "CS3");
				
				// The notice comes from the app1 host, with the stored user_sex among the posted
				// fields.
				response = ApiClient.requestJson(appContext, "app1", urlBuilder, "/chat/bang_notice2.php", postMap);
				if (response != null) {
		            try {
		            	response.getInt("success");
		            	message = response.getString("message");
		            	
		            	backColor = response.getString("backColor");
		            	linkUrl = response.getString("linkUrl");
		            	viewOk = response.getBoolean("viewOk");
		            	title = response.getString("title");
		            	
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			public void onPostExecute(Object result) {
				
				// A null reply is reported like a failed list load; otherwise the banner is shown
				// only when the server sets viewOk.
				if (response == null) {
					
					AppUtil.showError(getActivity(), getString(R.string.internet_nogood));
					
				} else {
					
					if (viewOk) {
						
						noticeLayout.setVisibility(View.VISIBLE);
						// The background must be a string Color.parseColor accepts, such as
						// #RRGGBB, and the message is rendered as HTML.
						noticeLayout.setBackgroundColor(Color.parseColor(backColor));
						noticeText.setText(Html.fromHtml(message));
						
						// A click handler that receives this task is attached only when the reply
						// has a non-empty link; without one, the banner does not get a click
						// handler.
						if (!linkUrl.equals("")) {
							noticeLayout.setOnClickListener(new OpenTargetAltClick(this));
						}
					}
				}
				
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				
			}

		}


}
