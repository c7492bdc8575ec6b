package app.chat.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.UserItem;
import app.net.ApiClient;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;
import app.util.AppUtil;
import androidx.fragment.app.Fragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.fendalia.chat.R;
import kr.fendalia.chat.activi.Photo2ViewAc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원님이 차단한 상대회원 목록 화면
 */
public class BlockListFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The list of blocked members is shown here, and the adapter reads it directly.
	 */
	public ListView listView;
	public BlockedUserAdapter adapter;

	public LinearLayout listLayout;
	public LinearLayout errorLayout;
	/**
	 * The adapter holds this exact list instance, so a reload clears and refills it in place, and
	 * later pages are appended to it, rather than assigning a new list.
	 */
	public List<UserItem> friendList = null;

	public int page = 0; // 사용자 목록 가져오는 페이지
	public int pageEnd = 0;  // 페이지 끝 여부 1(마지막 페이지)
	/**
	 * BlockListScrollListener sets this before it starts a task, and only a response that parses
	 * without error clears it.
	 */
	public boolean loading = false; // 페이지 가져오는 중 여부
	/**
	 * BlockListTask writes this in doInBackground and reads it in onPostExecute; null means the
	 * request returned no JSON.
	 */
	public JSONObject response = null;
	public ProgressDialog2 loadingDialog;
	/**
	 * Assigned each time the view is built. The tasks, dialogs, image requests and the photo click
	 * all read it instead of the fragment.
	 */
	public Context appContext;

	public SwipeRefreshLayout refreshLayout;
	public Boolean reloadPending = false; // 다시 로딩 필요 여부
	public Boolean showProgress = true; // 로딩 다이얼로그 필요 여부

	/**
	 * XML 레이아웃으로부터 Fragment에 표시할 View를 생성한다.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fragment에 표시하는 리소스를 XML에서 만든다. 인플레이터를 사용
		View view = inflater.inflate(R.layout.fragment_friend_list, container,
				false);

		// This is refreshed on every view creation because the code below reads the field.
		appContext = getActivity();

		((TextView) view.findViewById(R.id.txtInfo)).setText("회원님이 차단한 상대회원 목록입니다.");
		
		listLayout = (LinearLayout) view.findViewById(R.id.lay_list);
		errorLayout = (LinearLayout) view.findViewById(R.id.lay_info);
		listView = (ListView) view.findViewById(R.id.list);

		// swipe to refresh
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
			         android.R.color.holo_red_light,
			         android.R.color.holo_green_light,
			         android.R.color.holo_blue_bright);		
		
		// Start from page 0 with an empty list that is handed to the adapter once.
		page = 0;
		friendList = new ArrayList<UserItem>();
		adapter = new BlockedUserAdapter(getActivity(), friendList);

		listView.setAdapter(adapter);
		// When the last row is reached, the listener starts another BlockListTask. It is removed
		// once pageEnd is 1, and only view creation attaches it again.
		listView.setOnScrollListener(new BlockListScrollListener(this));

		// Only the first load shows the blocking dialog. A completed parse sets showProgress to
		// false, so later reloads rely on the swipe spinner.
		showProgress = true;
		// 차단 목록 데이터 요청
		reload();

		return view;
	}

	@Override
	public void onPause() {
		// 상위 클래스의 호출 완료 플래그 설정
		super.onPause();
	}

	@Override
	public void onResume() {
		// 상위 클래스의 호출 완료 플래그 설정
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 로그인 상태 확인
		AppUtil.isLoggedIn(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onRefresh() {
		// A swipe uses the same reload; both tasks stop the spinner in onPostExecute.
		reload();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// reload() sets reloadPending and nothing here resets it, so once any reload has run,
		// becoming visible reloads again.
		if (isVisibleToUser && reloadPending) {
			reload();
		}
	}
	
	/**
	 * 모든 데이터 재로딩
	 */	
	public final void reload() {
		// BlockListTask moves page on to 1 before it builds the request.
		page = 0;

		getActivity();
		
		// While this is true, g0 reloads whenever the fragment becomes visible.
		reloadPending = true;

		// 차단 목록 요청 전송
		new BlockListTask().execute();
	}	
	
	/**
	 * This adapter shows the shared blocked-member list. Each row hides the chat button and
	 * relabels its button as unblock.
	 */
	public class BlockedUserAdapter extends BaseAdapter {

		public Activity activity;
		public List<UserItem> friends;

		public BlockedUserAdapter(Activity activity, List<UserItem> friends) {
			this.activity = activity;
			this.friends = friends;
		}

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int location) {
			return friends.get(location);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, so they change when the list is reloaded.
			return position;
		}

		@SuppressLint({ "SimpleDateFormat", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows carry their BlockedUserViewHolder in the tag, so views are looked up only
			// when a row is first inflated.
			View row = convertView;
			BlockedUserViewHolder holder;

			// 항목 리스트에 나타낼 데이터 및 레이아웃 준비
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.row_friend, null);

				holder = new BlockedUserViewHolder();
				holder.memo = (TextView) row.findViewById(R.id.txtMemo);
				holder.name = (TextView) row.findViewById(R.id.txtName);
				holder.image = (ImageView) row.findViewById(R.id.imgProfile);
				holder.blockButton = (Button) row.findViewById(R.id.btnEx);
				holder.chatButton = (ImageView) row.findViewById(R.id.btnChat);

				holder.distance = (TextView) row.findViewById(R.id.txtDistance);
				
				TextView txtMind = (TextView) row.findViewById(R.id.txtMind);

				row.setTag(holder);
			} else {
				holder = (BlockedUserViewHolder) row.getTag();
			}

			// 항목 리스트에서 필요한 항목 표시 처리
			holder.chatButton.setVisibility(View.GONE);
			// These are set on every bind, because a recycled row keeps whatever the previous bind
			// left.
			holder.blockButton.setText("차단해제");
			
			final UserItem user = friends.get(position);
			holder.memo.setText(user.subject);

			// Only "F" gets the woman color and label; "M" and any other code fall to the man
			// branch.
			if (user.sex.equals("F")) {
				String name = "<font color='"
						+ getResources().getColor(R.color.color_woman) + "'>"
						+ user.name + "</font>";
				holder.name.setText(Html.fromHtml(name));

				// The label is the sex text, a space, the age, then the suffix; age "25" gives
				// str_woman + " 25" + str_se.
				holder.distance.setText(getResources().getString(R.string.str_woman) + " "
						+ user.age + getResources().getString(R.string.str_se));
			} else {
				String name = "<font color='"
						+ getResources().getColor(R.color.color_man_text) + "'>"
						+ user.name + "</font>";
				holder.name.setText(Html.fromHtml(name));

				holder.distance.setText(getResources().getString(R.string.str_man) + " "
						+ user.age + getResources().getString(R.string.str_se));
			}

			// 사용자가 설정한 이미지가 없으면 기본 이미지로 처리
			RequestCreator option;
			RoundedBorderTransform roundedBorderTransform;

			// An empty thumbnail URL falls back to a default image. Here, unlike the label, "F",
			// "M" and any other code each get their own image.
			if (!user.thumbUrl.equals("")) {
				// 대표 사진이 있으면 등록된 사진로 출력
				if (user.sex.equals("F")) {					
					option = Picasso.with(BlockListFragment.this.getActivity()).load(user.thumbUrl);
					option.resize(200, 200);
					option.centerCrop();

					roundedBorderTransform = new RoundedBorderTransform(1,
							14, Color.parseColor("#999999"));

				} else {
					option = Picasso.with(BlockListFragment.this.getActivity()).load(user.thumbUrl);
					option.resize(200, 200);
					option.centerCrop();

					roundedBorderTransform = new RoundedBorderTransform(1,
							14, Color.parseColor("#999999"));
				}
			} else {
				// 대표 사진이 없으면 성별에 맞는 기본 이미지 출력
				if (user.sex.equals("F")) {
					// 여성
					option = ApiClient.imageRequest(appContext,"image",new StringBuilder(),"/files/woman5.png",
							Picasso.with(BlockListFragment.this.getActivity()));
					option.resize(200, 200);
					option.centerCrop();

					roundedBorderTransform = new RoundedBorderTransform(1,
							14, Color.parseColor("#999999"));

				} else if (user.sex.equals("M")) {
					// 남성
					option = ApiClient.imageRequest(appContext,"image",new StringBuilder(),"/files/man5.png",
							Picasso.with(BlockListFragment.this.getActivity()));
					option.resize(200, 200);
					option.centerCrop();

					roundedBorderTransform = new RoundedBorderTransform(1,
							14, Color.parseColor("#999999"));
				} else {
					// 물음표
					option = ApiClient.imageRequest(appContext,"image",new StringBuilder(),"/files/who.png",
							Picasso.with(BlockListFragment.this.getActivity()));
					option.resize(200, 200);
					option.centerCrop();

					roundedBorderTransform = new RoundedBorderTransform(1,
							14, Color.parseColor("#999999"));
				}
			}

			// Every branch assigns option and makes the same 200, 200 call and the same border, so
			// only the image source differs.
			option.transform(roundedBorderTransform);
			option.into(holder.image, null);

			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The listener is attached on each bind so it captures this row's user. It
					// opens imageUrl, not the thumbnail.
					Intent i = new Intent(appContext, Photo2ViewAc.class);

					i.putExtra("image_url", user.imageUrl);
					appContext.startActivity(i);

				}
			});

			// Ask for confirmation before unblocking; the listener is replaced on each bind so it
			// acts on the current row's user.
			holder.blockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BlockListFragment.this.getActivity(),
							AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("확인");
					builder.setMessage("선택하신 회원을 차단해제 할까요?");
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									BlockListFragment.this.getActivity();

									// 차단해제 Task 실행
									new UnblockUserTask().execute(new String[] { user.sno });
								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.show();
				}
			});

			return row;
		}

		/**
		 * Stored in the row tag so recycled rows skip the view lookups.
		 */
		public class BlockedUserViewHolder {
			public TextView memo; // 메모
			public TextView name; // 이름
			public TextView distance;
			public ImageView image; // 이미지
			public ImageView chatButton;
			public Button blockButton;

		}
	}

	/**
	 * 차단해제 처리 Task
	 */
	public class UnblockUserTask extends
			AsyncTask<String, String, String> {
		/**
		 * Stays 0 when "success" is missing or parsing fails, and onPostExecute treats 0 as
		 * failure.
		 */
		public int success;
		public String message;

		@Override
		public String doInBackground(String... params) {
			// Parameters:
			// 1. value: sno of blocked user
			Map<String, String> map = new HashMap<String, String>();
			String userSnoVal = AppUtil.getPref(appContext, "user_sno");
			map.put("user_sno", userSnoVal);
			
			String userUuid = AppUtil.getPref(appContext, "user_uuid");
			map.put("user_uuid", userUuid);

			// Only params[0], the sno of the member to unblock, is read.
			String blUserSnoVal = params[0];
			map.put("bl_user_sno", blUserSnoVal);
						
			StringBuilder postUrl = ApiClient.addParams(map,"user_device", "A", "user_app_code", "CS3");
			JSONObject json = ApiClient.request(appContext,"app1",postUrl,"/chat/block_ex.php",map);

			// No reply leaves success at 0, so the failure dialog shows.
			if (json != null) {
				try {
					success = json.getInt("success");

					// Assigned only after "success" parses, because getInt throws before this line
					// otherwise.
					String msg = json.getString("message");
					message = msg;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		public void onPostExecute(String file_url) {
			// Clear the field after dismissing so the next task's onPreExecute creates a new
			// dialog.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
			
			if (getActivity() != null) {
				// On success the list is reloaded from the server instead of removing the row
				// locally. The toast appears only when the message is non-empty.
				if (success == 1) {
					// Successfully
					if (!message.equals("")) {
						AppUtil.showToast(getActivity(), message);

					}
					
					// 목록 재로딩
					reload();
				} else {
					// Failed
					AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
					// Any value other than 1, including the default 0, shows the server message
					// with a confirm button that only closes the dialog.
					builder.setTitle(R.string.infor)
							.setMessage(message)
							.setPositiveButton(R.string.confirm,
									new ConfirmNoopDialogListener(this)).show();		
				}
			}			
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Reuse a dialog already open from another task instead of stacking a second one.
			if (loadingDialog == null) {
				loadingDialog = ProgressDialog2.showProgress(appContext,
						true);
			}
		}
	}	

	/**
	 * 차단 회원 목록 요청 Task
	 */
	public class BlockListTask extends
			AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {
			// reload() resets page to 0, so its request sends page 1; a request started by the
			// scroll listener sends the next page.
			page++;
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", Integer.toString(page));

			String userSnoVal = AppUtil.getPref(appContext, "user_sno");
			map.put("user_sno", userSnoVal);

			ApiClient.putParam(appContext,"user_uuid",map,"user_uuid","user_device","A");
			map.put("user_app_code", "CS3");			

			// A null result sends onPostExecute to the network alert.
			response = ApiClient.request(appContext,"app1",new StringBuilder(),"/chat/block_list.php",map);

			if (response != null) {
				try {
					// The value is not kept; a missing key throws here and leaves pageEnd at its
					// previous value.
					response.getInt("success");
					pageEnd = response.getInt("pageEnd");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		public void onPostExecute(String file_url) {
			// 이전 스핀 다이얼로그 해제
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
		
			if (getActivity() != null) {
				if (response == null) {
					// 서버 에러 메시지 출력
					AppUtil.showAlert(getActivity(), getString(R.string.internet_nogood));
				} else {
					// 차단 목록 정보 구성
					try {
						// 기존 정보 삭제
						if (page == 1) friendList.clear();

						// Page 1 clears the list above and later pages append to it. A parse error
						// partway through keeps the rows read before it, behind the error layout.
						JSONArray userList = response.getJSONArray("user_list");
						
						for (int i = 0; i < userList.length(); i++) {
							// Every key read below must exist in each entry; getString throws on a
							// missing one and sends the whole load to the error layout.
							JSONObject c = (JSONObject) userList.get(i);
							UserItem friend = new UserItem();

							String user_distance_val = c.getString("user_distance");
							friend.distance = user_distance_val;

							String user_sno_val = c.getString("user_sno");
							friend.sno = user_sno_val;

							String user_name_val = c.getString("user_name");
							friend.name = user_name_val;

							String user_sex_val = c.getString("user_sex");
							friend.sex = user_sex_val;

							String user_age_val = c.getString("user_age");
							friend.age = user_age_val;

							String user_thum_val = c.getString("user_thum");
							friend.thumbUrl = user_thum_val;
							
							String user_image_val = c.getString("user_image");
							friend.imageUrl = user_image_val;							

							String user_ts_val = c.getString("user_udate");

							String user_memo_val = c.getString("user_subject");
							friend.subject = user_memo_val;

							String user_auth_val = c.getString("user_auth");

							String user_action_val = c.getString("user_action");

							String user_asset_val = c.getString("user_asset");

							friendList.add(friend);
						}
						
						listLayout.setVisibility(View.VISIBLE);
						errorLayout.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						
						// Only a clean parse clears loading, which lets the scroll listener
						// request again.
						loading = false;
						// 현재 페이지가 마지막 페이지면 스크롤 컨트롤 해제
						if (pageEnd == 1) {
							// After this, scrolling starts no further loads.
							listView.setOnScrollListener(null);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						listLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
					}

					// Set after a completed parse or a parse error alike; a null response leaves
					// it true.
					showProgress = false;
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// 현재 다이얼로가 실행중이 아니면 실행함
			if (loadingDialog == null && showProgress == true) {
				loadingDialog = ProgressDialog2.showProgress(appContext,
						true);
			}
		}
	}
}
