/*
 * Lists users page by page and lets the viewer message, report or block one of them, with every
 * request sent as a JSON post through ApiClient. onCreate copies view_mode and view_order from the
 * arguments. onCreateView then sets the static appContext and calls reloadUsers, which resets the
 * page counter, list and adapter and starts UserLoadTask. reloadUsers also attaches a new
 * EndlessScrollListener2 built with this fragment, and UserLoadTask removes it once the server
 * sends pageEnd 1. A row's chat button builds a dialog whose buttons start MessageTask, ReportTask
 * or BlockTask with that row's sno. These tasks share the fragment's dialog and progressDialog
 * fields, UserLoadTask and MessageTask also share message, and a successful block calls
 * reloadUsers again.
 */
package app.chat.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.model.UserItem;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;

import app.net.ApiClient;
import app.util.AppUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Photo2ViewAc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This shows a paged, pull-to-refresh list of users. Each row's chat button opens a dialog with
 * message, report and block panes.
 */
public class UserRowsFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	public boolean loading = false;
	/**
	 * UserLoadTask hides this after a page parses and shows it when user_list cannot be read.
	 */
	public LinearLayout infoLayout;
	public ListView listView;
	public Dialog dialog;
	/**
	 * reloadUsers replaces this with a new list each time, and the same instance goes to the new
	 * adapter. Code that keeps a reference to an older list will not see later pages.
	 */
	public List<UserItem> users;
	public UserAdapter adapter;
	/**
	 * UserLoadTask, MessageTask and ReportTask each assign this in onPreExecute and dismiss it in
	 * onPostExecute. BlockTask only dismisses it and sets it to null. Whichever task started last
	 * owns the reference.
	 */
	public ProgressDialog2 progressDialog;
	/**
	 * reloadUsers refreshes this from UserListFragment.keywordEdit, so a new search term takes
	 * effect only on the next reload, not on later pages.
	 */
	public String keyword;
	/**
	 * UserLoadTask and MessageTask both write this. It holds the server text from whichever of
	 * them finished its background step last.
	 */
	public String message = "";
	/**
	 * MessageTask fills this from save_ment and writes it to chat_talk/last_talk only when the
	 * send returns 1.
	 */
	public String savedMessage = "";
	/**
	 * MessageTask fills this from user_point and stores it as the user_point preference on a
	 * successful send.
	 */
	public int userPoint = 0;
	/**
	 * UserLoadTask writes this field and reads it in its onPostExecute. MessageTask and ReportTask
	 * have their own fields and do not touch this one.
	 */
	public JSONObject response = null;
	/**
	 * MessageTask stores the server's success code here. Because it is a fragment field, a
	 * response without that key leaves the previous send's code in place.
	 */
	public int resultCode;
	/**
	 * This field is static and set in onCreateView. Every task and dialog here uses it, so it must
	 * be assigned before reloadUsers starts the first load.
	 */
	public static Context appContext;
	/**
	 * page is the number of the last page requested, and reloadUsers resets it to 0. pageEnd is
	 * the server's flag, where 1 marks the last page.
	 */
	public int page, pageEnd;
	public SwipeRefreshLayout refreshLayout;
	/**
	 * Holds the letter A to F for the report reason chosen in the report pane. The send button
	 * maps it to a content text and a reason name.
	 */
	public String reportType = "";
	/**
	 * Holds the report content for the current send. The report button clears it and then sets it
	 * from the chosen radio label or the free-text box.
	 */
	public String pendingText = "";
	/**
	 * viewMode and viewOrder come from the fragment arguments and are sent unchanged with every
	 * page request.
	 */
	public String viewMode = "";
	public String viewOrder = "";

	/**
	 * This loads the next page of users and appends it to the shared list.
	 */
	public class UserLoadTask extends AsyncTask<String, Integer, Object> {
		/**
		 * Each load uses a new task, so this starts at 0. It stays 0 when no response arrives or
		 * the success key is missing, which skips the code 4 branch.
		 */
		public int success;

		@Override
		public Object doInBackground(String... params) {
			// The counter is bumped before the request. After reloadUsers sets it to 0, the first
			// call asks for page 1, the next for page 2, and so on.
			page++;

			// The page number is sent as a decimal string; for example, after one load the next
			// request sends "2".
			String page_value = Integer.toString(page);
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("page", page_value);
			// The signed-in user's sno and uuid are read from preferences through appContext on
			// the background thread for every page.
			paramMap.put("user_sno",
					AppUtil.getPref(appContext, "user_sno"));
			paramMap.put("user_uuid",
					AppUtil.getPref(appContext, "user_uuid"));
			paramMap.put("view_mode", viewMode);
			paramMap.put("view_order", viewOrder);
			paramMap.put("keyword", keyword);

			// Every request in this class carries the same fixed device and app code values.
			paramMap.put("user_device", "A");
			paramMap.put("user_app_code", "CS3");
			// 서버로부터 사용자 목록 가져오기.
			response = ApiClient.postJson(
					appContext,
					"app1",
					new StringBuilder(),
					"/chat/user_list_new.php", paramMap);
			// A null response leaves success and pageEnd unchanged, and onPostExecute then only
			// shows the network toast.
			if (response != null) {
				try {
					// The keys are read in order. A missing key throws and skips the rest, so
					// pageEnd and message can keep their values from an earlier page.
					success = response.getInt("success");

					pageEnd = response.getInt("pageEnd");
					message = response.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The progress dialog appears on every page load, including reloads from
			// pull-to-refresh, where the swipe spinner also runs.
			progressDialog = ProgressDialog2.showProgress(appContext, true);

		}

		@Override
		public void onPostExecute(Object obj) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The swipe spinner is stopped whatever the result, so a failed refresh does not keep
			// spinning.
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
			// If the fragment is no longer attached when the result arrives, nothing is shown and
			// no rows are added, though page has already advanced.
			if (getActivity() != null) {
				if (response == null) {
					AppUtil.showToast(getActivity(),
							getString(R.string.internet_nogood));
					return;
				} else {
					// Code 4 shows a non-cancelable notice and finishes the host activity on
					// confirm. No rows are added.
					if (success == 4) {
						new AlertDialog.Builder(getActivity(),
								AlertDialog.THEME_HOLO_LIGHT)
								.setTitle(R.string.infor)
								.setMessage(message)
								.setCancelable(false)
								.setPositiveButton(
										R.string.confirm,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												// Finishing the host activity removes this fragment
												// along with it.
												getActivity().finish();
											}
										}).show();
						return;
					}
					try {
						// If user_list is missing, getJSONArray throws, and the catch below shows
						// the info layout instead of any rows.
						JSONArray jsonArray = response
								.getJSONArray("user_list");
						// A JSONException on any row stops the loop. Rows already added stay in
						// users, the adapter is not notified, and the info layout is shown.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = (JSONObject) jsonArray.get(i);
							UserItem item = new UserItem();
							// Every listed key is read with getString, which throws on a missing
							// key. A row without one of them ends the loop, as the comment below
							// explains.
							item.distance = o.getString("user_distance");
							item.sno = o.getString("user_sno");
							item.name = o.getString("user_name");
							item.sex = o.getString("user_sex");
							item.age = o.getString("user_age");
							item.thumbUrl = o.getString("user_thum");
							item.imageUrl = o.getString("user_image");
							// These values are read and thrown away, but getString still throws
							// when a key is missing, so every row must carry them or the rest of
							// the page is dropped.
							o.getString("user_udate");
							item.subject = o.getString("user_subject");
							o.getString("user_auth");
							o.getString("user_mind");
							o.getString("user_asset");

							// This appends to whatever list the field holds when it runs. After a
							// reload, that is the new list shared with the new adapter.
							users.add(item);
						}
						// This is hidden even when user_list is an empty array.
						infoLayout.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						// This is cleared only on the success path. A network or parse failure
						// leaves it as it was.
						loading = false;

						// The server marks the last page with pageEnd 1. Removing the scroll
						// listener stops further loads until reloadUsers attaches a new one.
						if (pageEnd == 1) {
							listView.setOnScrollListener(null);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// The info layout is shown only when parsing fails. An empty but valid
						// user_list leaves it hidden.
						infoLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * params[0] is the recipient's sno and params[1] the message text. A result of 1 is success, 2
	 * is a server notice in HTML, and anything else is a plain notice.
	 */
	public class MessageTask extends AsyncTask<String, Integer, Object> {
		final UserRowsFragment fragment = UserRowsFragment.this;
		/**
		 * Each MessageTask stores its response here rather than in the fragment's field, so a send
		 * does not disturb the list load's null check.
		 */
		public JSONObject response;

		@Override
		public Object doInBackground(String... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// The sender is always the signed-in user read from preferences, and the recipient and
			// text come from the execute arguments.
			paramMap.put("from_user_sno",
					AppUtil.getPref(appContext, "user_sno"));
			paramMap.put("user_uuid",
					AppUtil.getPref(appContext, "user_uuid"));
			paramMap.put("to_user_sno", params[0]);

			paramMap.put("to_message", params[1]);
			paramMap.put("user_device", "A");
			paramMap.put("user_app_code", "CS3");
			// 서버로 쪽지 전송.
			response = ApiClient.postJson(
					appContext,
					"app1",
					new StringBuilder(),
					"/chat/talk_3send.php", paramMap);
			if (response != null) {
				try {
					// Keys are read in this order. If one is missing, the ones after it keep their
					// values from the previous send.
					resultCode = response.getInt("success");
					message = response.getString("message");
					savedMessage = response.getString("save_ment");
					userPoint = response.getInt("user_point");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// 입력한 메세지를 서버에 전송하는 경우, 진행 상태 다이얼로그 표시.
			progressDialog = ProgressDialog2.showProgress(appContext, true);

		}

		@Override
		public void onPostExecute(Object obj) {
			// The shared progress dialog is dismissed here; if another task showed one after this
			// send started, that newer dialog is the one closed.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
			// When the fragment is detached, the result is dropped, and neither last_talk nor the
			// point balance is saved.
			if (getActivity() != null) {
				// 서버로 쪽지를 전송하지 못한 경우.
				if (response == null) {
					AppUtil.showToast(getActivity(),
							getString(R.string.internet_nogood));
					return;
				}
				// 서버측 리턴값이 1/2/0 인 경우 처리
				else if (resultCode == 2) {
					// For code 2 the server message is rendered as HTML. Both buttons only close
					// the alert, and the message dialog stays open so the user can edit and
					// resend.
					new AlertDialog.Builder(getActivity(),
							AlertDialog.THEME_HOLO_LIGHT)
							.setTitle(R.string.infor)
							.setMessage(Html.fromHtml(message))
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									}).show();
					return;
				} else if (resultCode == 1) {
					// On success, the server's save_ment is kept under chat_talk/last_talk and
					// prefills the message box the next time a dialog opens. The returned point
					// balance is stored for the point line in that dialog.
					SharedPreferences pref = getActivity()
							.getSharedPreferences("chat_talk",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("last_talk", savedMessage);
					// commit writes synchronously, so the saved text is in place before the next
					// dialog reads last_talk.
					editor.commit();
					// This is the value that txtPoint in the next message dialog formats with
					// grouping.
					AppUtil.putPrefInt(appContext, "user_point", userPoint);

					if (dialog != null) {
						dialog.dismiss();
					}
					// The message dialog is closed first, and the server's reply is shown in its
					// place.
					AppUtil.showAlert(getActivity(), message);
					return;
				} else {
					// Any other code, such as 0, shows the server text as plain text and leaves
					// the message dialog open.
					new AlertDialog.Builder(appContext,
							AlertDialog.THEME_HOLO_LIGHT)
							.setTitle(R.string.infor).setMessage(message)
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									}).show();
					return;
				}
			}
		}
	}

	/**
	 * params[0] is the user to block. The task keeps its own success and message fields, so the
	 * fragment's fields are left untouched.
	 */
	public class BlockTask extends AsyncTask<String, Integer, Object> {
		/**
		 * Each block runs in a new task, so success starts at 0, and message stays null if the
		 * server sends nothing back.
		 */
		public int success;
		public String message;

		@Override
		public Object doInBackground(String... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("user_sno",
					AppUtil.getPref(appContext, "user_sno"));
			paramMap.put("user_uuid",
					AppUtil.getPref(appContext, "user_uuid"));
			// The block target is sent as bl_user_sno, and bang_sno is always sent empty from this
			// screen.
			paramMap.put("bl_user_sno", params[0]);
			paramMap.put("bang_sno", "");
			// Here the device and app code go through ApiClient.putParams instead of direct put
			// calls, and the StringBuilder it returns is passed on to postJson.
			StringBuilder builder = ApiClient.putParams(paramMap,
					"user_device", "A", "user_app_code", "CS3");
			// 서버로 전송
			JSONObject blockResponse = ApiClient.postJson(
					appContext,
					"app1",
					builder,
					"/chat/bang_block.php", paramMap);

			if (blockResponse != null) {
				try {
					success = blockResponse.getInt("success");
					message = blockResponse.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * This task shows no progress dialog of its own. It dismisses and clears whatever the
		 * shared field holds.
		 */
		@Override
		public void onPostExecute(Object obj) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Clearing the field makes later null checks skip a dialog that has already been
			// dismissed.
			progressDialog = null;

			// A null response leaves success at 0 and takes the failure branch. On 1, the list is
			// rebuilt from page 1 through reloadUsers, after the dialog is closed.
			if (success == 1) {
				if (dialog != null) {
					dialog.dismiss();
				}
				AppUtil.showAlert(getActivity(),
						getResources().getString(R.string.str_block_ok));
				// Reloading drops the current rows and starts again from page 1, so the list is
				// fetched anew after the block.
				reloadUsers();

			} else {
				// Failures use appContext and the default theme, unlike the HOLO_LIGHT alerts in
				// the other tasks, and they keep the dialog open.
				new AlertDialog.Builder(appContext)
						.setTitle(R.string.infor).setMessage(message)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface arg0, int arg1) {

									}
								}).show();
			}

		}
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public UserRowsFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments Bundle holding view_mode and view_order;
		// a null Bundle throws here.
		viewMode = getArguments().getString("view_mode");
		viewOrder = getArguments().getString("view_order");
		AppUtil.isNetworkConnected(getActivity()).booleanValue();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_userlist, container, false);
		// This must come before reloadUsers below, which starts a task that reads appContext.
		appContext = getActivity();
		LinearLayout listLayout = (LinearLayout) rootView
				.findViewById(R.id.lay_list);
		infoLayout = (LinearLayout) rootView.findViewById(R.id.lay_info);
		listView = (ListView) rootView.findViewById(R.id.list);
		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		// Pull-to-refresh calls onRefresh below, which runs reloadUsers.
		refreshLayout.setOnRefreshListener(this);
		// The refresh spinner cycles through these four framework colours.
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright);

		// The first page loads here, so every new view of this fragment starts again from page 1.
		reloadUsers();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * This restarts paging from scratch: it sets the counter to 0, creates a new list and adapter,
	 * attaches a fresh scroll listener, then starts the first page load. It is called on view
	 * creation, on pull-to-refresh and after a block.
	 */
	public final void reloadUsers() {
		page = 0;
		users = new ArrayList<UserItem>();
		// The search term is read from UserListFragment's static keywordEdit at reload time and
		// then reused for every later page until the next reload.
		keyword = ApiClient.textOf(UserListFragment.keywordEdit);
		adapter = new UserAdapter(getActivity(), users);

		// Setting the new adapter clears the visible rows at once, so the list stays empty until
		// the first page arrives.
		listView.setAdapter(adapter);
		// This is re-attached on every reload because UserLoadTask removes it after the last page.
		listView.setOnScrollListener(new EndlessScrollListener2(this));

		// 해당 부분에서 최초 사용자 목록을 불러옴
		getActivity();
		// A new task is needed on every reload because an AsyncTask instance can execute only
		// once.
		UserLoadTask userLoadTask = new UserLoadTask();
		userLoadTask.execute();

	}

	/**
	 * The adapter holds the same list instance as the fragment's users field, so appending there
	 * and calling notifyDataSetChanged shows the new rows.
	 */
	public class UserAdapter extends BaseAdapter {
		/**
		 * The activity is used only to get the layout inflater for new rows.
		 */
		public Activity activity;
		public List<UserItem> users;

		public UserAdapter(Activity activity, List<UserItem> items) {
			this.activity = activity;
			this.users = items;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int location) {
			return users.get(location);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are stable only until the next reload
			// replaces the list.
			return position;
		}

		@SuppressLint({ "SimpleDateFormat", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The row is inflated without a parent, so its root layout params from the XML are
				// not applied.
				row = inflater.inflate(R.layout.row_user, null);
				holder = new ViewHolder();
				holder.memo = (TextView) row.findViewById(R.id.txtMemo);
				holder.name = (TextView) row.findViewById(R.id.txtName);
				holder.profileImage = (ImageView) row
						.findViewById(R.id.imgProfile);
				holder.chatButton = (ImageView) row.findViewById(R.id.btnChat);
				holder.distance = (TextView) row.findViewById(R.id.txtDistance);

				row.setTag(holder);

			} else {
				holder = (ViewHolder) row.getTag();
			}
			// item is final because the image and chat click listeners below capture it for this
			// row.
			final UserItem item = users.get(position);
			holder.memo.setText(item.subject);
			holder.name.setText(item.name);
			// Distance is shown as sent with "Km" appended, e.g. "3.2" becomes "3.2Km".
			holder.distance.setText(item.distance + "Km");

			// Only "F" gets the woman colour and red bubble. Every other value, including unknown
			// ones, gets the man styling, while the default image below does tell "M" apart from
			// the rest.
			if (item.sex.equals("F")) {
				// 여자 처리
				holder.name.setText(Html.fromHtml(ApiClient
						.htmlBuilder("<font color='")
						.append(getResources().getColor(
								R.color.color_woman_text)).append("'>")
						.append(item.name).append(" (")
						.append(getResources().getString(R.string.str_woman))
						.append(" ").append(item.age)
						.append(getResources().getString(R.string.str_se))
						.append(")</font>").toString()));

				holder.chatButton
						.setImageResource(R.drawable.icon_bubble_red);
			} else {
				// 남자 처리.
				holder.name.setText(Html.fromHtml(ApiClient
						.htmlBuilder("<font color='")
						.append(getResources().getColor(R.color.color_man_text))
						.append("'>").append(item.name).append(" (")
						.append(getResources().getString(R.string.str_man))
						.append(" ").append(item.age)
						.append(getResources().getString(R.string.str_se))
						.append(")</font>").toString()));

				holder.chatButton.setImageResource(R.drawable.icon_bubble_blue);
			}

			// 프로필 이미지 표시.
			if (!item.thumbUrl.equals("")) {

				RequestCreator request = Picasso
						.with(UserRowsFragment.this.getActivity())
						.load(item.thumbUrl);
				// The image is resized to 200 by 200 and centre-cropped to fill the square before
				// the grey-bordered rounded transform is applied.
				request.resize(200, 200);

				request.centerCrop();
				request.transform(new RoundedBorderTransform(1, 14, Color
						.parseColor("#999999")));
				request.into(holder.profileImage, null);

				if (item.imageUrl.equals("")) {
					// Rows are recycled, so the listener is cleared when there is no full-size
					// image. Otherwise a reused row would keep the previous user's viewer.
					holder.profileImage.setOnClickListener(null);
				} else {
					holder.profileImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(appContext,
									Photo2ViewAc.class);
							intent.putExtra("image_url", item.imageUrl);
							appContext.startActivity(intent);

						}
					});
				}
			} else {
				// 기본 이미지 사용하는 경우.
				if (item.sex.equals("F")) {

					Picasso loader = Picasso
							.with(UserRowsFragment.this.getActivity());
					// Default images are built by ApiClient.buildRequest from the "image" base and
					// a server path. "F", "M" and any other value each get their own file.
					RequestCreator request = ApiClient.buildRequest(
							appContext,
							"image",
							new StringBuilder(),
							"/files/woman5.png",
							loader);
					request.resize(200, 200);

					request.centerCrop();
					request.transform(new RoundedBorderTransform(1, 14, Color
							.parseColor("#999999")));
					request.into(holder.profileImage, null);
				} else if (item.sex.equals("M")) {

					Picasso loader = Picasso
							.with(UserRowsFragment.this.getActivity());
					RequestCreator request = ApiClient.buildRequest(
							appContext,
							"image",
							new StringBuilder(),
							"/files/man5.png",
							loader);

					request.resize(200, 200);

					request.centerCrop();
					request.transform(new RoundedBorderTransform(1, 14, Color
							.parseColor("#999999")));
					request.into(holder.profileImage, null);

				} else {

					Picasso loader = Picasso
							.with(UserRowsFragment.this.getActivity());
					RequestCreator request = ApiClient.buildRequest(
							appContext,
							"image",
							new StringBuilder(),
							"/files/who.png",
							loader);
					request.resize(200, 200);

					request.centerCrop();
					request.transform(new RoundedBorderTransform(1, 14, Color
							.parseColor("#999999")));
					request.into(holder.profileImage, null);

				}
				// This replaces any viewer listener left on a recycled row, so tapping a default
				// image does nothing.
				holder.profileImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}

			// 채팅 버튼 클릭시. 대화창 여는 부분.
			holder.chatButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					// Messaging oneself is refused by comparing the stored user_sno with the row's
					// sno.
					if (AppUtil.getPref(appContext, "user_sno").equals(
							item.sno)) {
						new AlertDialog.Builder(getActivity(),
								AlertDialog.THEME_HOLO_LIGHT)
								.setTitle(R.string.infor)
								.setMessage("본인에게는 쪽지를 발송할 수 없습니다.")
								.setPositiveButton(R.string.confirm,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface arg0,
													int arg1) {

											}
										}).show();
					} else {

						// This is built once per click and reused as the header of the message,
						// report and block panes. It adds the distance, which the row name leaves
						// out.
						String m_user_name = "";
						if (item.sex.equals("F")) {
							m_user_name = ApiClient
									.htmlBuilder("<font color='")
									.append(getResources().getColor(R.color.color_woman_text))
									.append("'>")
									.append(item.name)
									.append(" (")
									.append(getResources().getString(R.string.str_woman))
									.append(" ").append(item.age)
									.append(getResources().getString(R.string.str_se))
									.append(")</font>")
									.append(" ")
									.append(item.distance).append("Km")
									.toString();
						} else {
							m_user_name = ApiClient
									.htmlBuilder("<font color='")
									.append(getResources().getColor(
											R.color.color_man_text))
									.append("'>").append(item.name)
									.append(" (")
									.append(getResources().getString(R.string.str_man))
									.append(" ").append(item.age)
									.append(getResources().getString(R.string.str_se))
									.append(")</font>").append(" ")
									.append(item.distance).append("Km")
									.toString();
						}
						// The captured sno is what the send, report and block buttons act on, so
						// it must be taken from this row's item.
						final String target_user_sno = item.sno;

						// A new layout is inflated on every click, so each dialog has its own
						// views, listeners and captured sno.
						LinearLayout layout = (LinearLayout) View.inflate(
								appContext, R.layout.custom_dialog_singo, null);
						final EditText editText = (EditText) layout
								.findViewById(R.id.edtMessage);

						final TextView tabMsg = (TextView) layout
								.findViewById(R.id.txtTitle);

						final TextView tabSingo = (TextView) layout
								.findViewById(R.id.txtSingo);

						// 메시지
						final LinearLayout layTalk = (LinearLayout) layout
								.findViewById(R.id.layTalk);
						// 신고하기
						final LinearLayout laySingo = (LinearLayout) layout
								.findViewById(R.id.laySingo);

						// 메시지 항목들
						final TextView tv_content = (TextView) layout
								.findViewById(R.id.tv_content);
						final TextView txtPoint = (TextView) layout
								.findViewById(R.id.txtPoint);
						final Button bt_left = (Button) layout
								.findViewById(R.id.bt_left);
						final Button bt_right = (Button) layout
								.findViewById(R.id.bt_right);

						// 신고하기 항목들
						final TextView tv_content2 = (TextView) layout
								.findViewById(R.id.tv_content2);
						final Button bt_left2 = (Button) layout
								.findViewById(R.id.bt_left2);
						final Button bt_right2 = (Button) layout
								.findViewById(R.id.bt_right2);
						final EditText edtMessage2 = (EditText) layout
								.findViewById(R.id.edtMessage2);

						// Each dialog opens on the message pane, with the report and block panes
						// hidden.
						layTalk.setVisibility(View.VISIBLE);
						laySingo.setVisibility(View.GONE);

						// 차단 설정.
						final TextView txtBlock = (TextView) layout
								.findViewById(R.id.txtBlock);
						final LinearLayout layBlock = (LinearLayout) layout
								.findViewById(R.id.layBlock);
						final TextView tv_content3 = (TextView) layout
								.findViewById(R.id.tv_content3);
						final Button bt_left3 = (Button) layout
								.findViewById(R.id.bt_left3);
						final Button bt_right3 = (Button) layout
								.findViewById(R.id.bt_right3);

						// The block pane starts hidden along with the report pane, so only the
						// message pane shows at first.
						layBlock.setVisibility(View.GONE);
						// The block tab shows only the block pane and hides the message and report
						// panes.
						txtBlock.setOnClickListener(new View.OnClickListener() {

							public void onClick(View arg0) {
								layBlock.setVisibility(View.VISIBLE);
								tabMsg.setBackgroundResource(R.drawable.unclick);
								tabMsg.setTextColor(getResources().getColor(
										R.color.color_gray_text));
								tabSingo.setBackgroundResource(R.drawable.click);
								tabSingo.setTextColor(getResources().getColor(
										R.color.color_blue));
								txtBlock.setBackgroundResource(R.drawable.click);
								txtBlock.setTextColor(getResources().getColor(
										R.color.color_blue));
								laySingo.setVisibility(View.GONE);
								layTalk.setVisibility(View.GONE);
							}
						});

						// The block pane repeats the user header above a fixed confirmation text.
						tv_content3.setText(Html.fromHtml(m_user_name
								+ "<br><br>" + "이 회원이 표시되지 않도록 차단 합니다.<br>"
								+ "진행 하시겠습니까?"));

						// Cancel closes the dialog through the field, which always holds the most
						// recently opened dialog.
						bt_left3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});

						// BlockTask receives the sno captured when this dialog was built. On
						// success it closes the dialog and reloads the list.
						bt_right3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								BlockTask task = new BlockTask();
								task.execute(target_user_sno);
							}
						});

						// The message tab shows the message pane, hides the other two, and resets
						// the other tabs' styling.
						tabMsg.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								layTalk.setVisibility(View.VISIBLE);
								laySingo.setVisibility(View.GONE);
								tabMsg.setBackgroundResource(R.drawable.click);
								tabMsg.setTextColor(getResources().getColor(
										R.color.color_blue));
								tabSingo.setBackgroundResource(R.drawable.unclick);
								tabSingo.setTextColor(getResources().getColor(
										R.color.color_gray_text));

								layBlock.setVisibility(View.GONE);
								txtBlock.setBackgroundResource(R.drawable.unclick);
								txtBlock.setTextColor(getResources().getColor(
										R.color.color_gray_text));

							}
						});

						// The report tab shows the report pane and hides the message and block
						// panes.
						tabSingo.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								laySingo.setVisibility(View.VISIBLE);
								layTalk.setVisibility(View.GONE);
								tabMsg.setBackgroundResource(R.drawable.unclick);
								tabMsg.setTextColor(getResources().getColor(
										R.color.color_gray_text));
								tabSingo.setBackgroundResource(R.drawable.click);
								tabSingo.setTextColor(getResources().getColor(
										R.color.color_blue));

								layBlock.setVisibility(View.GONE);
								txtBlock.setBackgroundResource(R.drawable.unclick);
								txtBlock.setTextColor(getResources().getColor(
										R.color.color_gray_text));

							}
						});

						// This is reset on every dialog open so an earlier dialog's choice does
						// not carry over. The radio clicks below change it to A through F.
						reportType = "A";
						// The radio buttons are found in this dialog's layout, so their labels
						// become the report content for choices A to E.
						final RadioButton rdo1 = (RadioButton) layout
								.findViewById(R.id.rdo1);
						final RadioButton rdo2 = (RadioButton) layout
								.findViewById(R.id.rdo2);
						final RadioButton rdo3 = (RadioButton) layout
								.findViewById(R.id.rdo3);
						final RadioButton rdo4 = (RadioButton) layout
								.findViewById(R.id.rdo4);
						final RadioButton rdo5 = (RadioButton) layout
								.findViewById(R.id.rdo5);
						final RadioButton rdo99 = (RadioButton) layout
								.findViewById(R.id.rdo99);

						// Each of the first five choices hides the free-text box and sets its
						// letter. rdo5 differs only in its hint, which stays hidden.
						rdo1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								edtMessage2.setHintTextColor(Color.parseColor("#bbbbbb"));
								edtMessage2.setHint("신고 내용 입력 (선택)");
								edtMessage2.setVisibility(View.GONE);
								reportType = "A";
							}
						});

						rdo2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								edtMessage2.setHintTextColor(Color.parseColor("#bbbbbb"));
								edtMessage2.setHint("신고 내용 입력 (선택)");
								edtMessage2.setVisibility(View.GONE);
								reportType = "B";
							}
						});

						rdo3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								edtMessage2.setHintTextColor(Color.parseColor("#bbbbbb"));
								edtMessage2.setHint("신고 내용 입력 (선택)");
								edtMessage2.setVisibility(View.GONE);
								reportType = "C";
							}
						});

						rdo4.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								edtMessage2.setHintTextColor(Color.parseColor("#bbbbbb"));
								edtMessage2.setHint("신고 내용 입력 (선택)");
								edtMessage2.setVisibility(View.GONE);
								reportType = "D";
							}
						});

						rdo5.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								edtMessage2.setHintTextColor(Color.parseColor("#bbbbbb"));
								edtMessage2.setHint("신고 타당성을 봐서 차단하겠습니다.");
								edtMessage2.setVisibility(View.GONE);
								reportType = "E";
							}
						});

						// Only the "F" choice shows the free-text box. A to E hide it and send the
						// radio label as the content.
						rdo99.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								edtMessage2.setHintTextColor(Color.parseColor("#aaaaaa"));
								edtMessage2.setHint("신고 내용을 입력해 주세요.");
								edtMessage2.setVisibility(View.VISIBLE);
								reportType = "F";
							}
						});

						// The report pane uses the same user header as the message pane.
						tv_content2.setText(Html.fromHtml(m_user_name));

						bt_left2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});

						bt_right2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								// The content is cleared first, so an earlier report's text is
								// never sent with a new choice.
								pendingText = "";
								String member_sno = target_user_sno;

								// errorState becomes 1 only when the free-text length check fails,
								// and that blocks the send.
								int errorState = 0;
								String reportTypeFullName = "";
								// For example, choosing rdo3 sets reportType to "C", which sends
								// rdo3's label as the content and "음란 도배" as the reason name.
								if (reportType.equals("A")) {
									pendingText = rdo1.getText()
											.toString();
									reportTypeFullName = "스팸 광고 홍보";
								} else if (reportType.equals("B")) {
									pendingText = rdo2.getText()
											.toString();
									reportTypeFullName = "사생활 침해";
								} else if (reportType.equals("C")) {
									pendingText = rdo3.getText()
											.toString();
									reportTypeFullName = "음란 도배";
								} else if (reportType.equals("D")) {
									pendingText = rdo4.getText()
											.toString();
									reportTypeFullName = "욕설 비방 차별";
								} else if (reportType.equals("E")) {
									pendingText = rdo5.getText()
											.toString();
									reportTypeFullName = "신고 타당성을 봐서 차단하겠습니다.";
								} else if (reportType.equals("F")) {
									pendingText = edtMessage2.getText()
											.toString();
									reportTypeFullName = "기타 신고";
									// Free-text reports must be 5 to 100 characters inclusive; for
									// example, 4 characters are refused and 5 are sent.
									if (pendingText.length() < 5) {
										AppUtil.showAlert(getActivity(),
												"내용을 5자이상 입력해 주세요.");
										errorState = 1;
									} else if (pendingText.length() > 100) {
										AppUtil.showAlert(getActivity(),
												"내용을 100자이내로 입력해 주세요.");
										errorState = 1;
									}
								}

								// reportTypeFullName goes to the server as poli_code, the third
								// task parameter.
								if (errorState == 0) {
									// ReportTask receives the captured sno, the content and the
									// reason name in that order.
									ReportTask task = new ReportTask();
									task.execute(member_sno, pendingText,
											reportTypeFullName);
								}

							}
						});

						// The message pane shows the HTML header with name, sex, age and distance.
						tv_content.setText(Html.fromHtml(m_user_name));

						bt_left.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});

						bt_right.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {

								// Length is counted in UTF-16 chars by String.length, so a
								// character outside the basic plane, such as many emoji, counts as
								// 2.
								String to_message = editText.getText()
										.toString();

								// Messages must be 3 to 150 characters inclusive. Shorter or
								// longer text only shows an alert, and the dialog stays open.
								if (to_message.length() < 3) {
									new AlertDialog.Builder(getActivity(),
											AlertDialog.THEME_HOLO_LIGHT)
											.setTitle(R.string.infor)
											.setMessage(
													"쪽지 메시지가 너무 짧습니다.\n3글자 이상 입력해 주세요.")
											.setPositiveButton(
													R.string.confirm,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface arg0,
																int arg1) {

														}
													}).show();
								} else if (to_message.length() > 150) {
									new AlertDialog.Builder(getActivity(),
											AlertDialog.THEME_HOLO_LIGHT)
											.setTitle(R.string.infor)
											.setMessage(
													"쪽지 메시지가 너무 깁니다.\n150자 이내로 입력해 주세요.")
											.setPositiveButton(
													R.string.confirm,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface arg0,
																int arg1) {

														}
													}).show();
								} else {
									// MessageTask closes this dialog only when the server returns
									// 1. Other results leave it open with the text intact.
									MessageTask task = new MessageTask();
									task.execute(target_user_sno, to_message);
								}

							}
						});

						// The point balance is formatted with grouping, e.g. 1234567 shows as
						// 1,234,567. It reads the value MessageTask stored after the last
						// successful send.
						txtPoint.setText(Html
								.fromHtml(ApiClient
										.htmlBuilder("\ucabd\uc9c0 \ubc1c\uc1a1\uc2dc\ub9cc <font color='#B66D92'><b>1\ucf54\uc778</b></font>\uc774 \ucc28\uac10\ub418\uba70 \uc774\ud6c4 \ub300\ud654\ub294 \ucf54\uc778\uc774 \ucc28\uac10\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.<br>")
										.append(getResources().getString(
												R.string.info_26))
										.append(" ")
										.append("<font color='#B66D92'><b>")
										.append(new DecimalFormat("#,###,###")
												.format(AppUtil
														.getPrefInt(
																appContext,
																"user_point")))
										.append("</b></font> ")
										.append(getResources().getString(
												R.string.info_27)).toString()));

						// This reads the same chat_talk file that MessageTask writes after a
						// successful send.
						SharedPreferences pref = appContext
								.getSharedPreferences("chat_talk",
										Context.MODE_PRIVATE);
						// This prefills the box with the text saved by the last successful send,
						// and is empty when nothing has been saved.
						String last_talk = pref.getString("last_talk", "");
						editText.setText(last_talk);
						// The dialog is kept in the field so MessageTask, BlockTask and ReportTask
						// can close it on success. Each open replaces the previous reference.
						dialog = new Dialog(appContext);
						// A cancelable dialog can also be closed with back or an outside tap, and
						// the field still refers to it afterwards.
						dialog.setCancelable(true);
						// requestWindowFeature must be called before setContentView, or the
						// framework throws.
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						ApiClient.setupWindow(0, dialog.getWindow());
						// The layout inflated for this click becomes the content, so its listeners
						// act on this dialog's views.
						dialog.setContentView(layout);
						dialog.show();

					}
				}
			});
			return row;
		}

		/**
		 * This caches a row's child views in its tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		public class ViewHolder {
			public TextView memo;
			public TextView distance;
			public ImageView chatButton;
			public ImageView profileImage;
			public TextView name;
		}
	}

	/**
	 * Pull-to-refresh rebuilds the list from page 1.
	 */
	@Override
	public void onRefresh() {
		reloadUsers();
	}

	/**
	 * The params are the target sno, the content and the reason name. Unlike the other tasks, this
	 * one posts to "app2".
	 */
	public class ReportTask extends AsyncTask<String, Integer, Object> {
		public int success;
		public String message;
		/**
		 * This is its own response field, so a report does not overwrite the list task's one.
		 */
		public JSONObject response;

		@Override
		public Object doInBackground(String... params) {
			// The third argument is the reason name, which is sent to the server as poli_code.
			String poli_code = params[2];
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("user_sno",
					AppUtil.getPref(appContext, "user_sno"));
			paramMap.put("user_uuid",
					AppUtil.getPref(appContext, "user_uuid"));
			// The reported user is sent as user_sno2, and poli_chat and poli_page are fixed values
			// for reports from this screen.
			paramMap.put("user_sno2", params[0]);
			paramMap.put("poli_chat", "Y");
			paramMap.put("content", params[1]);
			paramMap.put("poli_code", poli_code);
			paramMap.put("poli_page", "T");

			StringBuilder builder = ApiClient.putParams(paramMap,
					"user_device", "A", "user_app_code", "CS3");
			// 서버로 신고 내용 전송.
			response = ApiClient.postJson(
					appContext,
					"app2",
					builder,
					"/chat/police_report.php", paramMap);
			if (response != null) {
				try {
					success = response.getInt("success");
					message = response.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The shared progress dialog is shown while the report is sent, and it replaces any
			// reference an earlier task left in the field.
			progressDialog = ProgressDialog2.showProgress(appContext, true);
		}

		@Override
		public void onPostExecute(Object obj) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// With no response, the network toast appears and the dialog stays open for another
			// try.
			if (response == null) {
				AppUtil.showToast(getActivity(),
						getString(R.string.internet_nogood));
				return;
			} else {
				// Only 0 counts as failure. Any other value closes the dialog and shows the server
				// message.
				if (success == 0) {
					// A failed report keeps the dialog open and shows the server text under the
					// fail title.
					new AlertDialog.Builder(appContext,
							AlertDialog.THEME_HOLO_LIGHT)
							.setTitle(R.string.fail).setMessage(message)
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									}).show();
				} else {
					// Any non-zero code closes the dialog before the server message is shown.
					if (dialog != null) {
						dialog.dismiss();
					}
					AppUtil.showAlert(getActivity(), message);
				}
				return;
			}
		}
	}
}
