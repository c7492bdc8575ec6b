/*
 * Shows the user's photo album as a grid loaded from the server, and lets the user upload a new
 * picture or delete an existing one. onCreate wires the views, then calls loadProfilePhoto and
 * refreshPhotoList; refreshPhotoList installs an empty list and adapter that PhotoListTask fills
 * when it completes. A picked image arrives in onActivityResult, is held in selectedBitmap, and
 * PhotoUploadTask compresses and posts it, then reloads the profile image and the list.
 * PhotoListTask and PhotoDeleteTask share the fields response, successCode and message: they are
 * written on the background thread and read in onPostExecute. Tapping an approved photo returns
 * its thumb and only values to the caller as the activity result.
 */
package kr.fendalia.chat.activi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.PhotoEmptyListener;
import app.chat.listeners.PhotoEmptyListener2;
import app.chat.listeners.PhotoEmptyListener3;
import app.chat.listeners.PhotoSourceListener;
import app.model.UserItem;
import app.net.ApiClient;
import app.ui.widget.ImagePicker;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;
import app.util.AppUtil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendalia.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo2Manager extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Set to this activity in onCreate and used as the context by the tasks, dialogs and adapter;
	 * being static, it always points at the most recently created instance.
	 */
	public static Context appContext;
	/**
	 * Requested at startup on API 23 and above with request code 100, which is the code
	 * onRequestPermissionsResult switches on.
	 */
	public static final String[] PERMISSIONS = new String[] {
		Manifest.permission.CAMERA,
		Manifest.permission.READ_EXTERNAL_STORAGE
	};
	
	/**
	 * Reply of the last list or delete request; null means no reply came back, and onPostExecute
	 * reports that as a network error.
	 */
	public JSONObject response = null;
	public String message = "";
	/**
	 * Written only by PhotoDeleteTask; a value of 1 makes it refresh the list, and any other value
	 * shows message in a dialog.
	 */
	public int successCode;
	
	/**
	 * Image picked for upload; loadProfilePhoto resets it to null, and it is recycled after an
	 * upload reply.
	 */
	public Bitmap selectedBitmap;
	/**
	 * progressDialog belongs to uploads and is dismissed in onDestroy; loadingDialog belongs to
	 * the list and delete tasks.
	 */
	public ProgressDialog progressDialog;
	public ProgressDialog2 loadingDialog;
	
	public ImageView userPhotoView;
	public LinearLayout listLayout, infoLayout;
	public GridView photoGrid;
	public SwipeRefreshLayout swipeContainer;
	public PhotoAdapter photoAdapter;
	public List<UserItem> photoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_manager);
        // FLAG_SECURE keeps this screen out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
        		WindowManager.LayoutParams.FLAG_SECURE);
        appContext = Photo2Manager.this;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(PERMISSIONS, 100);
		}
        
        ((TextView) findViewById(R.id.txt_page_title)).setText(getString(R.string.photo_album));
        
        RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.lay_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        
        if(AppUtil.checkStatus(appContext)){
		}
        
        TextView txtInfoAdd = (TextView) findViewById(R.id.txtInfoAdd);
		// Html.fromHtml renders the markup in the info string; tapping it opens the terms page in
		// Web2Contents, passing the title and URL as extras.
		txtInfoAdd.setText(Html.fromHtml(getString(R.string.photo_manager_info)));
        txtInfoAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(appContext, Web2Contents.class);
				intent.putExtra("goTitle", getString(R.string.talk_permit_info));
				intent.putExtra("goUrl", AppUtil.getServerUrl(appContext, "app1") + "/chat/web_g5_one.php?bo_table=terms&wr_id=13");
				startActivity(intent);
			}
		});
        
		listLayout = (LinearLayout) findViewById(R.id.lay_list);
		infoLayout = (LinearLayout) findViewById(R.id.lay_info);
		photoGrid = (GridView) findViewById(R.id.list);
		
		// Pull-to-refresh calls onRefresh, which rebuilds the list; PhotoListTask stops the
		// spinner when it finishes.
		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright);
		
		userPhotoView = (ImageView) findViewById(R.id.user_photo);
		
		Button photoButton = (Button) findViewById(R.id.btnEdit);
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPhotoSourceDialog(Photo2Manager.this);
			}
		});
		// Both the edit button and the photo itself open the same gallery/camera chooser.
		userPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPhotoSourceDialog(Photo2Manager.this);
			}
        });
		
		// loadProfilePhoto also clears selectedBitmap, so the screen starts with no pending
		// upload.
		loadProfilePhoto();
		refreshPhotoList();
    }
    
    /**
     * Sets selectedBitmap to null, then loads the default profile image through ApiClient into
     * userPhotoView, resized to 200 by 200, center-cropped and drawn with a RoundedBorderTransform
     * in #46C97E. Callers that still need the picked bitmap must keep their own reference before
     * calling this.
     */
    public final void loadProfilePhoto() {
    	selectedBitmap = null;
		Picasso picasso = Picasso.with(Photo2Manager.this);
		RequestCreator request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/profile_no2.png", picasso);
		request.resize(200, 200);
		request.centerCrop();
		RoundedBorderTransform borderTransform = new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E"));
		request.transform(borderTransform);
		request.into(userPhotoView, null);
	}
    
    /**
     * Builds a new empty list and adapter each time, so old rows disappear at once; PhotoListTask
     * later appends to whatever photoList holds when it finishes and then notifies the adapter.
     */
    public final void refreshPhotoList() {
		photoList = new ArrayList<>();
		photoAdapter = new PhotoAdapter(Photo2Manager.this, photoList);
        photoGrid.setAdapter(photoAdapter);
        (new PhotoListTask()).execute();
	}

	@Override
	public void onRefresh() {
		refreshPhotoList();
	}

	/**
	 * Only request code 14 is handled here; any other code goes to the superclass. A null result
	 * from ImagePicker, for example after the user cancels, leaves the screen unchanged. Otherwise
	 * the picked image is previewed and uploaded straight away.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 14: {
				selectedBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
				if(selectedBitmap != null) {
					userPhotoView.setImageBitmap(selectedBitmap);
					
					if(selectedBitmap == null) {    			
		    			AlertDialog.Builder alert = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
		    			alert.setTitle(R.string.infor);
		    			alert.setMessage(R.string.photo_select_no);
		    			alert.setPositiveButton(R.string.confirm, new PhotoEmptyListener(Photo2Manager.this));
		    			alert.show();
		    		} else {
		    			(new PhotoUploadTask()).execute();
		    		}
				}
				break;
			}
			default:
				super.onActivityResult(requestCode, resultCode, data);
			break;
		}
    }
    
    /**
     * Offers two items, gallery at index 0 and camera at index 1; PhotoSourceListener receives the
     * chosen index together with the activity.
     */
    public static void showPhotoSourceDialog(final Photo2Manager photoManager) {
    	ArrayList<CharSequence> photoSourceValues = new ArrayList<>();
    	photoSourceValues.add(photoManager.getString(R.string.gellery));
    	photoSourceValues.add(photoManager.getString(R.string.camera));
    	CharSequence[] photoChars = photoSourceValues.toArray(new CharSequence[photoSourceValues.size()]);
    	AlertDialog.Builder photoDialog = new AlertDialog.Builder(photoManager, AlertDialog.THEME_HOLO_LIGHT);
    	photoDialog.setTitle(photoManager.getString(R.string.photo_select));
    	photoDialog.setItems(photoChars, new PhotoSourceListener(photoManager));
    	photoDialog.show();
    }

	// 권한 체크
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 100:
				final int numOfRequest = permissions.length;
				for (int i = 0; i < numOfRequest; i++) {
					int grantResult = grantResults[i];
				}
				break;
		}
	}

	public void onPickImage(View view) {

	}

	@Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    /**
     * The upload dialog is dismissed here so it does not outlive the activity's window.
     */
    @Override
    public void onDestroy() {
    	if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    	super.onDestroy();
    }
	
    /**
     * Posts user_sno, the user parameters added by ApiClient.putUserParams, and app code CS3 to
     * /chat/photo_list.php. The reply goes into the shared response field rather than the return
     * value, which is always null.
     */
    public class PhotoListTask extends AsyncTask<String, Void, String> {
		@Override
        public String doInBackground(String... params) {
			HashMap<String, String> postDataParams = new HashMap<>();
			postDataParams.put("user_sno", AppUtil.getPreference(appContext, "user_sno"));
			ApiClient.putUserParams(appContext, "user_uuid", postDataParams, "user_uuid", "user_device", "A");
			postDataParams.put("user_app_code", "CS3");

			StringBuilder urlBuilder = new StringBuilder();
			response = ApiClient.requestJson(appContext, "app1", urlBuilder, "/chat/photo_list.php", postDataParams);
			if(response != null){
				try {
					response.getInt("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
            return null;
        }

        @Override
        public void onPostExecute(final String commitLog) {
			if(loadingDialog != null)
				loadingDialog.dismiss();

			// Stops the pull-to-refresh spinner whatever the outcome, including a refresh started
			// from onCreate.
			swipeContainer.setRefreshing(false);
			if(response == null) {
				AppUtil.showError(Photo2Manager.this, getString(R.string.internet_nogood));
			} else {
				try {
					JSONArray photoArray = response.getJSONArray("data_list");
					final int photoCount = photoArray.length();
					if(photoCount == 0) {
						// INVISIBLE keeps the grid's space in the layout while the info panel is
						// shown.
						listLayout.setVisibility(View.INVISIBLE);
						infoLayout.setVisibility(View.VISIBLE);
					} else {
						for (int i = 0; i < photoCount; i++) {
							JSONObject photoJson = (JSONObject) photoArray.get(i);
							UserItem photo = new UserItem();
							photo.sno = photoJson.getString("p_sno");
							photo.ok = photoJson.getString("p_ok");
							photo.view = photoJson.getString("p_view");
							photo.thumb = photoJson.getString("p_thum");
							photo.image = photoJson.getString("p_image");
							photoJson.getString("p_wdate");
							photo.only = photoJson.getString("p_only");
							photoList.add(photo);
						}
						listLayout.setVisibility(View.VISIBLE);
						infoLayout.setVisibility(View.GONE);
						photoAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listLayout.setVisibility(View.INVISIBLE);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown for every list load and dismissed first thing in onPostExecute.
            loadingDialog = ProgressDialog2.showProgress(appContext, true);
        }
    }
    
    /**
     * Sends a multipart form with user_sno, user_uuid, device A, app code CS3 and, if an image was
     * picked, a JPEG named after user_sno under bf_file[]. The raw reply string from
     * AppUtil.postMultipart is returned and parsed on the UI thread.
     */
    public class PhotoUploadTask extends AsyncTask<String, Void, String> {
        public String result = null;
        @Override
        public String doInBackground(String... params) {
    		Charset charsetUTF8 = Charset.forName("UTF-8"); // 유니코드의 영문 8비트 Transformation Format

			String apiUrl = AppUtil.getServerUrl(appContext, "app1") + "/chat/photo_write.php";

			try {
				MultipartEntity multipartBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				StringBody user_sno = new StringBody(AppUtil.getPreference(appContext, "user_sno"), charsetUTF8);
				StringBody user_uuid = new StringBody(AppUtil.getPreference(appContext, "user_uuid"), charsetUTF8);
				StringBody user_device = new StringBody("A", charsetUTF8);
				StringBody user_app_code = new StringBody("CS3", charsetUTF8);

				multipartBody.addPart("user_sno", user_sno);
				multipartBody.addPart("user_uuid", user_uuid);
				multipartBody.addPart("user_device", user_device);
				multipartBody.addPart("user_app_code", user_app_code);

				if(selectedBitmap != null) {
					final String simpleFileName = AppUtil.getPreference(appContext, "user_sno") + ".jpg";
					ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
					// Quality starts at 100 and drops by 10 until the size in whole KB is at most
					// 400. Example: 900 KB at 100, 520 KB at 90, 380 KB at 80, so the loop stops
					// at 80. Because of integer division, anything under 401 KB passes.
					int quality = 100;
					selectedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpegStream);
					// Lower the JPEG quality until the file is no larger than 400 KB
					while(true) {
						int length = jpegStream.toByteArray().length / 1024;
						if(length <= 400) break;
						quality -= 10;
						jpegStream.reset();
						selectedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpegStream);
					}
					ByteArrayBody multipartFile = new ByteArrayBody(jpegStream.toByteArray(), simpleFileName);
					multipartBody.addPart("bf_file[]", multipartFile);
				}
				// A null result, or an encoding error that leaves result null, is reported as a
				// network failure in onPostExecute.
				result = AppUtil.postMultipart(apiUrl, multipartBody);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return result;
        }
        
        @Override
        public void onPostExecute(String outEntity) {
            if (progressDialog != null) 
            	progressDialog.dismiss();

            if(outEntity == null) {
            	AppUtil.showError(Photo2Manager.this, getString(R.string.internet_nogood));
            } else {
				try {
					JSONObject response = new JSONObject(outEntity);
					final int uploadSuccess = response.getInt("success");
					final String uploadMessage = response.getString("message");
					if(uploadSuccess == 0) {
						AlertDialog.Builder alert = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
						alert.setTitle(R.string.fail);
						alert.setMessage(uploadMessage);
						alert.setPositiveButton(R.string.confirm, new PhotoEmptyListener3(this));
						alert.show();
					} else {
						loadProfilePhoto();
						refreshPhotoList();
						if(uploadMessage.equals("")) {
							AppUtil.showMessage(Photo2Manager.this, getString(R.string.join_ok));
						} else {
							Toast.makeText(Photo2Manager.this, uploadMessage, Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					Log.e(e.getClass().getName(), e.getMessage(), e);
				}

            	// Only reached when a reply came back. After a network failure the bitmap is kept.
            	// The view still shows it, so the profile image goes back in before it is recycled.
            	if(selectedBitmap != null) {
            		// Kept in a local because loadProfilePhoto sets selectedBitmap to null. After
            		// a successful upload, loadProfilePhoto has already run in the branch above,
            		// so this block runs only when that branch was not reached.
            		Bitmap picked = selectedBitmap;
            		loadProfilePhoto();
            		picked.recycle();
            		selectedBitmap = null;
            	}
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable spinner blocks the user from acting until the upload reply is
            // handled.
            progressDialog = new ProgressDialog(Photo2Manager.this, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("");
            progressDialog.setMessage(getString(R.string.http_ing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    
    /**
     * params[0] is the photo's sno. The reply is stored in response, successCode and message for
     * onPostExecute; the return value is always null.
     */
    public class PhotoDeleteTask extends AsyncTask<String, Void, String> {
		@Override
        public String doInBackground(String... params) {

			HashMap<String, String> postDataParams = new HashMap<>();
			postDataParams.put("p_sno", params[0]);
			postDataParams.put("user_sno", AppUtil.getPreference(appContext, "user_sno"));
			ApiClient.putUserParams(appContext, "user_uuid", postDataParams, "user_uuid", "user_device", "A");
			postDataParams.put("user_app_code", "CS3");

			StringBuilder urlBuilder = new StringBuilder();
			response = ApiClient.requestJson(appContext, "app1", urlBuilder, "/chat/photo_delete.php", postDataParams);
			if(response != null){
				try {
					successCode = response.getInt("success");
					message = response.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
            return null;
        }

        @Override
        public void onPostExecute(final String commitLog) {
			if(loadingDialog != null)
				loadingDialog.dismiss();

			// With no reply it shows a network error; with successCode 1 it reloads the list;
			// otherwise it shows the server's message.
			if(response == null) {
				AppUtil.showError(Photo2Manager.this, getString(R.string.internet_nogood));
			} else {
				if(successCode == 1) refreshPhotoList();
				else {
					AlertDialog.Builder alert = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
					alert.setTitle(R.string.infor);
					alert.setMessage(message);
					alert.setPositiveButton(R.string.confirm, new PhotoEmptyListener2(this));
					alert.show();
				}
			}
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog2.showProgress(appContext, true);
        }
    }
    
    /**
     * Backed by the same list object that PhotoListTask fills; item ids are simply positions.
     */
    public class PhotoAdapter extends BaseAdapter {
        public Activity activity;
        public List<UserItem> items;
        public PhotoAdapter(Activity a, List<UserItem> b){
            activity = a;
            items = b;
        }
        @Override
        public int getCount(){
            return items.size();
        }
        @Override
        public Object getItem(int i){
            return items.get(i);
        }
        @Override
        public long getItemId(int i){
            return i;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup){
        	ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // a ViewHolder stored as the tag.
            if (view == null){
            	view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_manager, null);
            	holder = new ViewHolder();

				holder.thumbnail = view.findViewById(R.id.imgFile);
				holder.nameText = view.findViewById(R.id.btnChat);
				holder.deleteButton = view.findViewById(R.id.btnDel);
				view.setTag(holder);
			}
            else {
                holder = (ViewHolder) view.getTag();
            }
            final UserItem item = items.get(i);

			// The thumbnail is reloaded on every bind. On tap, ok "Y" returns the photo to the
			// caller, "R" shows the photo_no notice, and any other value shows the photo_ing
			// notice.
			Picasso picasso = Picasso.with(appContext);
			picasso.load(item.thumb)
					.into(holder.thumbnail, null);
			holder.thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(item.ok.equals("Y")) {
						Intent intent = new Intent();
						intent.putExtra("photo_url", item.thumb);
						intent.putExtra("photo_image", item.only);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						AlertDialog.Builder alert = null;
						if(item.ok.equals("R")) {
							alert = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
							alert.setTitle(R.string.infor);
							alert.setMessage(R.string.photo_no);
							alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {}
							});
						} else {
							alert = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
							alert.setTitle(R.string.infor);
							alert.setMessage(R.string.photo_ing);
							alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {}
							});
						}
						alert.show();
					}
				}
			});
            
            // The background follows the same three cases as the tap handler: Y, R, or anything
            // else.
            if(item.ok.equals("Y")) holder.nameText.setBackgroundResource(R.drawable.bg_talk_b);
            else if(item.ok.equals("R")) holder.nameText.setBackgroundResource(R.drawable.bg_talk_f);
            else holder.nameText.setBackgroundResource(R.drawable.bg_talk_ing);
            
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder alert = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);  
					alert.setTitle(R.string.confirm);
					alert.setMessage(R.string.photo_delete_ok);
					// Only the confirm button starts PhotoDeleteTask with this row's sno; cancel
					// just closes the dialog.
					alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {
							(new PhotoDeleteTask()).execute(item.sno);
						}  
					});
					alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {}
					});
					alert.show();
				}
			});
            
            holder.nameText.setText(item.view);

            return view;
        }

        /**
         * deleteButton is an ImageView bound to btnDel; nameText shows the item's view value.
         */
        public class ViewHolder {
            public ImageView thumbnail;
			public ImageView deleteButton;
			public TextView nameText;
        }
    }
    
}
