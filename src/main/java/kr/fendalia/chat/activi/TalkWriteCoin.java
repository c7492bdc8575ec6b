/*
 * Screen for writing a coin chat post: the user picks a message, a coin amount and up to five
 * photos, and the post is then sent to the server. onCreate wires the views, fills the amount
 * spinner, puts placeholder images in the five photo slots and starts TalkListTask. That task's
 * reply builds a radio list of a basic message plus the user's saved messages, each with a delete
 * button. Photo slots go through choosePhoto and onActivityResult, which record each slot's server
 * path and flag. Four AsyncTasks post form parameters through ApiClient.requestJson and share the
 * response, successCode, resultMessage and progressDialog fields: each writes them in
 * doInBackground and reads them in onPostExecute on the UI thread. A successful delete reloads the
 * list by running TalkListTask again.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.TalkCoinDialogDismissListener;
import app.chat.listeners.TalkCoinSendClickListener;
import app.chat.listeners.TalkCoinPhotoSlotListener;
import app.chat.listeners.TalkDeleteClickListener;
import app.chat.listeners.TalkEmptyListener;
import app.chat.listeners.TalkEmptyListener2;
import app.chat.listeners.TalkRadioListener;
import app.chat.listeners.TalkReloadListener;
import app.chat.listeners.TalkWriteEmptyListener;
import app.ui.widget.AgeAdapter;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;
import app.util.AppUtil;
import app.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkWriteCoin extends BaseActivity {

    /**
     * Result of the last request, shared by all four tasks. Each task fills these in
     * doInBackground, and its own onPostExecute reads them, so whichever task finished last
     * decides what they hold.
     */
    public int successCode;
    public String resultMessage;
    public JSONObject response;
    /**
     * Set to this activity in onCreate and used as the Context for dialogs, Picasso, preferences
     * and requests. The static choosePhoto depends on it having been set.
     */
    public static Context appContext;
    /**
     * One progress dialog slot for all tasks. Each onPreExecute replaces it, and each
     * onPostExecute and onDestroy dismiss whatever it holds.
     */
    public ProgressDialog2 progressDialog;
    public Button permitButton, submitButton;
    public static Button tab0Button, tab1Button;
    public Spinner subjectSpinner, ageSpinner;

    /**
     * Kept so that a successful PermitTalkTask can dismiss the dialog opened by the permit button.
     */
    public Dialog permitDialog;
    /**
     * Filled by TalkListTask. Index 0 is an empty placeholder, so entry i lines up with
     * radioButtons[i] for saved messages 1 and up.
     */
    public List<String> memoList;
    /**
     * Index 0 is the basic-message button. Indexes 1 to 9 hold one button per saved message from
     * the list reply.
     */
    public RadioButton[] radioButtons;
    /**
     * Read by the submit button: 0 selects the basic spinner's text, and any other value selects
     * an entry of memoList. Nothing in this class assigns it, so it starts at 0.
     */
    public int selectedPosition;
    public RadioGroup radioGroup;
    public LinearLayout talkListLayout;

    public ImageView userPhoto1, userPhoto2, userPhoto3, userPhoto4, userPhoto5;
    public String subject;
    public String talkCoin;
    /**
     * Per-slot flags for slots 1 to 5. A true flag makes a tap on that slot open the album/delete
     * menu instead of the photo picker.
     */
    public Boolean photoFlag1, photoFlag2, photoFlag3, photoFlag4, photoFlag5;
    /**
     * Per-slot image paths from the photo picker. An empty string means no photo, and the value is
     * sent as-is in talk_image through talk_image5.
     */
    public String photoPath1, photoPath2, photoPath3, photoPath4, photoPath5;
    /**
     * Sent as the bbs parameter on submit.
     */
    public String bbsName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.talk_write_coin);

        // When the intent has no "bbs" extra, the empty string is used, so the bbs parameter is
        // never null.
        bbsName = getIntent().getStringExtra("bbs");
        if (bbsName == null) {
            bbsName = "";
        }
        talkListLayout = (LinearLayout) findViewById(R.id.layList);
        TextView title = (TextView) findViewById(R.id.txt_page_title);
        title.setText(R.string.title_talk_write);

        RelativeLayout lay_back = (RelativeLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new BackButtonListener(this));
        // This must run before anything below that uses appContext, including the tab listener,
        // the dialogs and the placeholder loads at the end of onCreate.
        appContext = this;

        // Starting from empty strings and false means a submit with no chosen photos sends empty
        // image fields, and the first tap on any slot opens the picker.
        photoPath1 = "";
        photoPath2 = "";
        photoPath3 = "";
        photoPath4 = "";
        photoPath5 = "";
        photoFlag1 = false;
        photoFlag2 = false;
        photoFlag3 = false;
        photoFlag4 = false;
        photoFlag5 = false;
        userPhoto1 = (ImageView) findViewById(R.id.user_photo);
        userPhoto2 = (ImageView) findViewById(R.id.user_photo2);
        userPhoto3 = (ImageView) findViewById(R.id.user_photo3);
        userPhoto4 = (ImageView) findViewById(R.id.user_photo4);
        userPhoto5 = (ImageView) findViewById(R.id.user_photo5);

        //탭 버튼, 0-일반 글쓰기로 이동
        tab0Button = (Button) findViewById(R.id.tab_0);

        // The first tab replaces this screen with TalkWriteNormal. Finishing here keeps only one
        // of the two write screens open, and the fade animation is applied to the switch.
        tab0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(appContext, TalkWriteNormal.class);
                TalkWriteCoin.this.startActivity(intent);
                TalkWriteCoin.this.finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        tab1Button = (Button) findViewById(R.id.tab_1);

        // Marks the second tab as the current one, since this screen is the coin variant.
        tab0Button.setSelected(false);
        tab1Button.setSelected(true);

        //문의하기 버튼
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Position 0 means the basic message, whose text comes from the spinner built by
                // TalkListTask.
                if (selectedPosition == 0) {
                    // The spinner exists only once TalkListTask has loaded the list.
                    if (subjectSpinner == null) {
                        return;
                    }
                    subject = String.valueOf(subjectSpinner.getSelectedItem());
                } else {
                    // The radio button text is overwritten on the next line, so the plain memo
                    // text is what gets submitted. The index is selectedPosition / 3 in integer
                    // division: for example 6 and 8 both give 2, which selects memoList[2].
                    subject = String.valueOf(radioButtons[selectedPosition / 3].getText());
                    subject = memoList.get(selectedPosition / 3);
                }
                // The coin amount is the spinner's selected text, such as "15", and SubmitTalkTask
                // sends it as talk_coin.
                talkCoin = String.valueOf(ageSpinner.getSelectedItem());
                new SubmitTalkTask().execute(subject);
            }
        });

        permitButton = (Button) findViewById(R.id.btnPermit);
        permitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Builds the permit dialog from a custom layout. The left button only dismisses
                // it. The right button gets the message field and the checkbox so the send
                // listener can read both.
                LinearLayout layout = (LinearLayout) View.inflate(appContext, R.layout.custom_dialog_talknew, null);

                EditText edtMessage = (EditText) layout.findViewById(R.id.edtMessage);
                Button left = (Button) layout.findViewById(R.id.bt_left);
                Button right = (Button) layout.findViewById(R.id.bt_right);
                CheckBox right_t = (CheckBox) layout.findViewById(R.id.tog_never);
                left.setOnClickListener(new TalkCoinDialogDismissListener(TalkWriteCoin.this));
                right.setOnClickListener(new TalkCoinSendClickListener(TalkWriteCoin.this, edtMessage, right_t));
                permitDialog = new Dialog(appContext);
                // The dialog is not cancelable, so it closes only through its own buttons or a
                // successful PermitTalkTask.
                permitDialog.setCancelable(false);
                permitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ApiClient.setWindowBackground(0, permitDialog.getWindow());
                permitDialog.setContentView(layout);
                permitDialog.show();
            }
        });

        // Amount choices run 1 to 10 in steps of 1, then 15 to 30 in steps of 5, then 40 to 100 in
        // steps of 10. The first item, "1", is selected by default.
        AgeAdapter adapter = new AgeAdapter(this);
        adapter.items.add("1");
        adapter.items.add("2");
        adapter.items.add("3");
        adapter.items.add("4");
        adapter.items.add("5");
        adapter.items.add("6");
        adapter.items.add("7");
        adapter.items.add("8");
        adapter.items.add("9");
        adapter.items.add("10");
        adapter.items.add("15");
        adapter.items.add("20");
        adapter.items.add("25");
        adapter.items.add("30");
        adapter.items.add("40");
        adapter.items.add("50");
        adapter.items.add("60");
        adapter.items.add("70");
        adapter.items.add("80");
        adapter.items.add("90");
        adapter.items.add("100");

        ageSpinner = (Spinner) findViewById(R.id.spn_age);
        ageSpinner.setAdapter(adapter);

        //사진
        ImageButton btnEdit = (ImageButton) findViewById(R.id.btnEdit);
        // Each handler reads its photoFlag field at click time, not when the listener is created,
        // so a photo picked later changes what the next tap does.
        btnEdit.setOnClickListener(new View.OnClickListener() {
                                       public void onClick(View v) {
                                           choosePhoto(TalkWriteCoin.this, photoFlag1, 1);
                                       }
                                   }
        );

        ImageButton btnEdit2 = (ImageButton) findViewById(R.id.btnEdit2);
        btnEdit2.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            choosePhoto(TalkWriteCoin.this, photoFlag2, 2);
                                        }
                                    }
        );

        ImageButton btnEdit3 = (ImageButton) findViewById(R.id.btnEdit3);
        btnEdit3.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            choosePhoto(TalkWriteCoin.this, photoFlag3, 3);
                                        }
                                    }
        );

        ImageButton btnEdit4 = (ImageButton) findViewById(R.id.btnEdit4);
        btnEdit4.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            choosePhoto(TalkWriteCoin.this, photoFlag4, 4);
                                        }
                                    }
        );

        ImageButton btnEdit5 = (ImageButton) findViewById(R.id.btnEdit5);
        btnEdit5.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            choosePhoto(TalkWriteCoin.this, photoFlag5, 5);
                                        }
                                    }
        );

        // Tapping the image itself behaves exactly like its edit button, with the same flag and
        // request code.
        userPhoto1.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              choosePhoto(TalkWriteCoin.this, photoFlag1, 1);
                                          }
                                      }
        );

        userPhoto2.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              choosePhoto(TalkWriteCoin.this, photoFlag2, 2);
                                          }
                                      }
        );

        userPhoto3.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              choosePhoto(TalkWriteCoin.this, photoFlag3, 3);
                                          }
                                      }
        );

        userPhoto4.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              choosePhoto(TalkWriteCoin.this, photoFlag4, 4);
                                          }
                                      }
        );

        userPhoto5.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              choosePhoto(TalkWriteCoin.this, photoFlag5, 5);
                                          }
                                      }
        );

        // All five slots start with the same server placeholder image.
        loadPhoto1Placeholder();
        loadPhoto2Placeholder();
        loadPhoto3Placeholder();
        loadPhoto4Placeholder();
        loadPhoto5Placeholder();

        // Clears the list container so the list task adds exactly one radio group to it.
        talkListLayout.removeAllViews();
        new TalkListTask().execute();
    }

    // 사진이 있으면 선택 메뉴를, 없으면 사진 선택 화면을 연다
    public static void choosePhoto(final TalkWriteCoin talkWriteCoin, Boolean photoFlag, final int requestCode) {
        // When the slot has a photo, shows a two-item menu (open album, delete) whose choice is
        // handled by TalkCoinPhotoSlotListener with the slot number. Otherwise it opens
        // Photo2Manager for a result, using the slot number 1 to 5 as the request code.
        if (photoFlag == true) {
            ArrayList<CharSequence> itemList = new ArrayList<CharSequence>();
            itemList.add(talkWriteCoin.getString(R.string.photo_album_open));
            itemList.add(talkWriteCoin.getString(R.string.del_photo));

            // AlertDialog.Builder.setItems needs an array, so the list is copied into one sized to
            // its two entries.
            CharSequence[] itemArr = itemList.toArray(new CharSequence[itemList.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
            builder.setItems(itemArr, new TalkCoinPhotoSlotListener(talkWriteCoin, requestCode));
            builder.show();
        } else {
            Intent intent = new Intent(appContext, Photo2Manager.class);
            talkWriteCoin.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 to 5 match the slot numbers passed to choosePhoto. Any other code goes
        // to the superclass.
        if (requestCode == 1) {
            // A result with no data leaves the slot's path, flag and image unchanged.
            if (data == null) {
                return;
            }

            // The "photo_image" extra is the value later sent to the server, while "photo_url" is
            // only used to show the image.
            photoPath1 = data.getStringExtra("photo_image");
            photoFlag1 = true;
            // Uses the same 200x200 center crop and rounded green border as the placeholders, so a
            // picked photo fills the slot the same way.
            RequestCreator request = Picasso.with(appContext).load(data.getStringExtra("photo_url"));
            request.resize(200, 200);
            request.centerCrop();
            request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
            request.into(userPhoto1, null);

        } else if (requestCode == 2) {
            if (data == null) {
                return;
            }

            photoPath2 = data.getStringExtra("photo_image");
            photoFlag2 = true;
            RequestCreator request = Picasso.with(appContext).load(data.getStringExtra("photo_url"));
            request.resize(200, 200);
            request.centerCrop();
            request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
            request.into(userPhoto2, null);

        } else if (requestCode == 3) {
            if (data == null) {
                return;
            }

            photoPath3 = data.getStringExtra("photo_image");
            photoFlag3 = true;
            RequestCreator request = Picasso.with(appContext).load(data.getStringExtra("photo_url"));
            request.resize(200, 200);
            request.centerCrop();
            request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
            request.into(userPhoto3, null);

        } else if (requestCode == 4) {
            if (data == null) {
                return;
            }

            photoPath4 = data.getStringExtra("photo_image");
            photoFlag4 = true;
            RequestCreator request = Picasso.with(appContext).load(data.getStringExtra("photo_url"));
            request.resize(200, 200);
            request.centerCrop();
            request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
            request.into(userPhoto4, null);

        } else if (requestCode == 5) {
            if (data == null) {
                return;
            }

            photoPath5 = data.getStringExtra("photo_image");
            photoFlag5 = true;
            RequestCreator request = Picasso.with(appContext).load(data.getStringExtra("photo_url"));
            request.resize(200, 200);
            request.centerCrop();
            request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
            request.into(userPhoto5, null);

        } else {
            // Any request code other than 1 to 5 falls through to BaseActivity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the chosen message, coin amount, bbs name and five photo paths to the write endpoint.
     * On success it closes the screen.
     */
    public class SubmitTalkTask extends AsyncTask<String, String, Object> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog. onPostExecute dismisses it whatever the outcome.
            progressDialog = ProgressDialog2.showProgress(appContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            // params[0] is the subject chosen by the submit button. The user identifiers are read
            // from preferences at send time.
            HashMap param = new HashMap();
            param.put("content", params[0]);
            param.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            param.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));

            // Every slot is always sent, using an empty string where no photo was chosen.
            param.put("talk_image", photoPath1);
            param.put("talk_image2", photoPath2);
            param.put("talk_image3", photoPath3);
            param.put("talk_image4", photoPath4);
            param.put("talk_image5", photoPath5);
            param.put("talk_coin", talkCoin);
            param.put("bbs", bbsName);
            param.put("user_device", "A");
            param.put("user_app_code", "CS3");

            // A null response means the request failed, and onPostExecute reports that as a
            // network error.
            response = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/consul_write.php", param);

            if (response != null) {
                try {
                    // A missing or unparsable "success" reads as 0 (failure), not as the value an
                    // earlier task left, and a missing "message" as "".
                    successCode = (int) response.optInt("success");
                    resultMessage = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultMessage = "";
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Branches in order: no response gives the network error, success code 0 gives a
            // failure dialog with the server message, and any other code counts as posted.
            if (null == response) {
                AppUtil.showError(TalkWriteCoin.this, getString(R.string.internet_nogood));
            } else {
                if (successCode == 0) {
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.fail).setMessage(resultMessage).setPositiveButton(R.string.confirm, new TalkEmptyListener2(this)).show();
                } else {
                    // When the server sends an empty message, a fixed Korean confirmation is shown
                    // in its place.
                    if (resultMessage.equals("")) {
                        AppUtil.showMessage(TalkWriteCoin.this, "코인 채팅글이 등록 되었습니다.");
                    } else {
                        AppUtil.showMessage(TalkWriteCoin.this, resultMessage);
                    }
                    // Switches the main screen to its first tab before closing this one.
                    MainAc.selectTab(0);
                    finish();
                }
            }
        }
    }

    /**
     * Sends a permit request with the message text and a second value, taken from params[0] and
     * params[1], so it must be executed with two arguments. On success it closes the permit
     * dialog.
     */
    public class PermitTalkTask extends AsyncTask<String, String, Object> {
        public final TalkWriteCoin outer = TalkWriteCoin.this;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog2.showProgress(appContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            HashMap param = new HashMap();
            param.put("content", params[0]);
            param.put("talk_now", params[1]);
            param.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.putPrefParam(appContext, "user_uuid", param, "user_uuid", "user_device", "A");
            param.put("user_app_code", "CS3");

            response = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/talk_permit.php", param);

            if (response != null) {
                try {
                    // getInt throws when "success" is missing or not a number. successCode then
                    // keeps whatever an earlier task left, and resultMessage is not updated.
                    successCode = (int) response.getInt("success");
                    resultMessage = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (null == response) {
                AppUtil.showError(TalkWriteCoin.this, getString(R.string.internet_nogood));
            } else {
                // Only code 1 counts as success. Both outcomes show the server message rendered as
                // HTML.
                if (successCode == 1) {
                    if (permitDialog != null) {
                        permitDialog.dismiss();
                    }
                    // This dialog is not cancelable, so the user must press confirm, which runs
                    // TalkReloadListener.
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(Html.fromHtml(resultMessage)).setCancelable(false).setPositiveButton(R.string.confirm, new TalkReloadListener(this)).show();
                } else {
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(Html.fromHtml(resultMessage)).setPositiveButton(R.string.confirm, new TalkEmptyListener(this)).show();
                }
            }
        }
    }


    /**
     * Deletes one saved message by its talk_sno, taken from params[0]. On success it rebuilds the
     * list.
     */
    public class DeleteTalkTask extends AsyncTask<String, String, Object> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog2.showProgress(appContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            HashMap param = new HashMap();
            // The list task gets this value from the JSON object of a row, which
            // TalkDeleteClickListener receives.
            param.put("talk_sno", params[0]);
            param.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.putPrefParam(appContext, "user_uuid", param, "user_uuid", "user_device", "A");
            param.put("user_app_code", "CS3");

            response = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/talk_permit_delete.php", param);

            if (response != null) {
                try {
                    // As in PermitTalkTask, a missing "success" keeps the previous value instead
                    // of resetting it.
                    successCode = (int) response.getInt("success");
                    resultMessage = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (null == response) {
                AppUtil.showError(TalkWriteCoin.this, getString(R.string.internet_nogood));
            } else {
                if (successCode == 1) {
                    // 목록 다시 불러오기
                    talkListLayout.removeAllViews();
                    new TalkListTask().execute();
                } else {
                    // A failed delete leaves the current list in place and only shows the server
                    // message.
                    new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(resultMessage).setPositiveButton(R.string.confirm, new TalkWriteEmptyListener(this)).show();
                }
            }
        }
    }

    /**
     * Fetches the basic messages and the user's saved messages, then builds the selectable list in
     * talkListLayout. The submit button's spinner exists only after this has run.
     */
    public class TalkListTask extends AsyncTask<String, String, Object> {
        public final TalkWriteCoin outer = TalkWriteCoin.this;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog2.showProgress(appContext, true);
        }

        @Override
        public Object doInBackground(String... params) {
            HashMap param = new HashMap();
            param.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            ApiClient.putPrefParam(appContext, "user_uuid", param, "user_uuid", "user_device", "A");
            param.put("user_app_code", "CS3");

            response = ApiClient.requestJson(appContext, "app1", new StringBuilder(), "/chat/talk_permit_list.php", param);
            if (response != null) {
                try {
                    // Only "success" is read here. The lists are parsed on the UI thread in
                    // onPostExecute.
                    successCode = (int) response.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (null == response) {
                AppUtil.showError(TalkWriteCoin.this, getString(R.string.internet_nogood));
            } else {
                // Any code other than 1 builds nothing, so the list stays empty and submitting
                // with position 0 returns early.
                if (successCode == 1) {
                    // Ten slots: index 0 for the basic message, leaving 1 to 9 for saved messages.
                    radioButtons = new RadioButton[10];
                    radioGroup = new RadioGroup(appContext);
                    radioGroup.setOrientation(LinearLayout.VERTICAL);

                    RadioGroup.LayoutParams rprms;
                    rprms = new RadioGroup.LayoutParams(TalkWriteCoin.this.getBaseContext(), null);
                    rprms.setMargins(0, 0, 0, 0);
                    radioGroup.setLayoutParams(rprms);
                    // The listener is attached before any button is checked, so it also sees the
                    // initial check below.
                    radioGroup.setOnCheckedChangeListener(new TalkRadioListener(this));

                    //기본 상담 멘트
                    radioButtons[0] = new RadioButton(appContext);
                    // Button ids equal their array indexes, so id 0 is the basic message and ids 1
                    // to n are the saved messages.
                    radioButtons[0].setId(0);
                    radioButtons[0].setTextSize(16);
                    radioButtons[0].setText(R.string.talk_basic_ment);
                    radioGroup.addView(radioButtons[0]);

                    //상담 선택 스피너
                    View view = getLayoutInflater().inflate(R.layout.basic_talk, null, false);
                    AgeAdapter adapter = new AgeAdapter(TalkWriteCoin.this);

                    // A missing basic_list is logged and leaves the spinner empty, but the rest of
                    // the list is still built.
                    JSONArray basicLog = null;
                    try {
                        basicLog = response.getJSONArray("basic_list");
                        if (basicLog.length() > 0) {
                            // The loop starts at 1, so the first basic_list entry never reaches
                            // the spinner. A single-entry list also leaves it empty.
                            for (int i = 1; i < basicLog.length(); i++) {
                                try {
                                    JSONObject tempLog = (JSONObject) basicLog.get(i);
                                    String buff = tempLog.getString("ment");
                                    // An entry that is not an object or has no "ment" is skipped,
                                    // and the remaining entries are still added.
                                    adapter.items.add(buff);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This assignment is what enables the position-0 branch of the submit button.
                    subjectSpinner = (Spinner) view.findViewById(R.id.spn_subject);
                    subjectSpinner.setAdapter(adapter);
                    radioGroup.addView(view);

                    //구분선 추가
                    LinearLayout sLine = new LinearLayout(appContext);
                    sLine.setOrientation(LinearLayout.VERTICAL);
                    sLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    // Divider rows are 2 pixels high and as wide as the group.
                    sLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                    radioGroup.addView(sLine);

                    // Selects the basic message by default, after the spinner row and divider are
                    // in place.
                    radioButtons[0].setChecked(true);

                    JSONArray myLog = null;
                    try {
                        myLog = response.getJSONArray("data_list");
                        // memoList is rebuilt on every load, with "" at index 0 so that saved
                        // messages start at index 1 like their buttons.
                        memoList = new ArrayList<>();
                        memoList.add("");
                        if (myLog.length() > 0) {
                            for (int i = 0; i < myLog.length(); i++) {
                                try {
                                    JSONObject tempLog = (JSONObject) myLog.get(i);
                                    try {
                                        // The memo is added before the array store below. For the
                                        // tenth and later entries the store throws, so their memo
                                        // is still in memoList but no row is shown.
                                        memoList.add(tempLog.getString("talk_memo"));
                                        radioButtons[i + 1] = new RadioButton(appContext);
                                        radioButtons[i + 1].setId(i + 1);
                                        radioButtons[i + 1].setTextSize(15);
                                        // The label is the "talk_view" text, a space and the memo,
                                        // rendered as HTML.
                                        radioButtons[i + 1].setText(Html.fromHtml(tempLog.getString("talk_view") + " " + tempLog.getString("talk_memo")));
                                        // Only rows whose "talk_ok" is exactly "Y" can be chosen.
                                        // Every other value shows the row disabled.
                                        if (tempLog.getString("talk_ok").equals("Y")) {
                                            radioButtons[i + 1].setEnabled(true);
                                        } else {
                                            radioButtons[i + 1].setEnabled(false);
                                        }

                                        radioGroup.addView(radioButtons[i + 1]);

                                        //삭제버튼 Linear
                                        View deletView = getLayoutInflater().inflate(R.layout.basic_talk_button, null, false);
                                        LinearLayout deletLine = (LinearLayout) deletView.findViewById(R.id.layMain);
                                        Button deletButton = (Button) deletView.findViewById(R.id.btnDel);
                                        // The delete listener gets this row's JSON object, which
                                        // holds the data DeleteTalkTask needs.
                                        deletButton.setOnClickListener(new TalkDeleteClickListener(this, tempLog));

                                        ((ViewGroup) deletLine.getParent()).removeView(deletLine);
                                        ((ViewGroup) deletButton.getParent()).removeView(deletButton);

                                        // Both views were detached from their inflated parents
                                        // just above, because a view that still has a parent
                                        // cannot be added to another ViewGroup. The button is then
                                        // re-added to the row, and the row goes into the group
                                        // after its radio button.
                                        deletLine.addView(deletButton);
                                        radioGroup.addView(deletLine);

                                        //구분선
                                        LinearLayout line = new LinearLayout(appContext);
                                        line.setOrientation(LinearLayout.VERTICAL);
                                        line.setBackgroundColor(Color.parseColor("#CCCCCC"));
                                        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                                        radioGroup.addView(line);
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The group is attached only after all rows are built, and only on success.
                    talkListLayout.addView(radioGroup);
                }
            }
        }
    }

    // 기본 사진
    public final void loadPhoto1Placeholder() {
        // Loads the shared placeholder from the image server into slot 1, with the same size, crop
        // and border used for picked photos.
        Picasso loader = Picasso.with(appContext);
        RequestCreator request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/profile_no2.png", loader);
        request.resize(200, 200);
        request.centerCrop();
        request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        request.into(userPhoto1, null);

    }

    /**
     * Same placeholder and styling as slot 1, for slot 2.
     */
    public final void loadPhoto2Placeholder() {
        Picasso loader = Picasso.with(appContext);
        RequestCreator request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/profile_no2.png", loader);
        request.resize(200, 200);
        request.centerCrop();
        request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        request.into(userPhoto2, null);

    }

    /**
     * Same placeholder and styling as slot 1, for slot 3.
     */
    public final void loadPhoto3Placeholder() {
        Picasso loader = Picasso.with(appContext);
        RequestCreator request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/profile_no2.png", loader);
        request.resize(200, 200);
        request.centerCrop();
        request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        request.into(userPhoto3, null);

    }

    /**
     * Same placeholder and styling as slot 1, for slot 4.
     */
    public final void loadPhoto4Placeholder() {
        Picasso loader = Picasso.with(appContext);
        RequestCreator request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/profile_no2.png", loader);
        request.resize(200, 200);
        request.centerCrop();
        request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        request.into(userPhoto4, null);

    }

    /**
     * Same placeholder and styling as slot 1, for slot 5.
     */
    public final void loadPhoto5Placeholder() {
        Picasso loader = Picasso.with(appContext);
        RequestCreator request = ApiClient.loadImage(appContext, "image", new StringBuilder(), "/files/profile_no2.png", loader);
        request.resize(200, 200);
        request.centerCrop();
        request.transform(new RoundedBorderTransform(0, 16, Color.parseColor("#46C97E")));
        request.into(userPhoto5, null);

    }

    /**
     * Dismisses any progress dialog still showing, so a task that finishes after the screen is
     * gone does not leave it on screen attached to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * MainAc.isRefreshPending is false while this screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainAc.isRefreshPending = false;
    }

    /**
     * MainAc.isRefreshPending is true while this screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainAc.isRefreshPending = true;
    }
}
