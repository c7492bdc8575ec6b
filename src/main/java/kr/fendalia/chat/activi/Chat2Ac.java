/*
 * Runs a single chat room screen. It loads the room's history page by page, polls for new
 * messages, and sends text, photos, gifts and coin-chat requests. It also offers friend, block,
 * report and delete actions for the peer. setUpViews wires every view and starts
 * LoadInitialMessagesTask; onResume then starts a Timer and a local broadcast receiver that both
 * trigger PollMessagesTask, and onPause stops them again. Each network call is an AsyncTask inner
 * class that posts to chatServer in doInBackground and updates the shared list, flags and dialogs
 * in onPostExecute on the UI thread. All rows live in one messages list drawn by ChatAdapter,
 * where date header rows are told apart by an empty time.
 */
package kr.fendalia.chat.activi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.chat.listeners.BaseActivity;
import app.chat.listeners.Chat2DismissDialogClick;
import app.chat.listeners.Chat2SendPointClick;
import app.chat.listeners.ChatCameraClickListener;
import app.chat.listeners.ChatCoinBuyListener;
import app.chat.listeners.ChatDialogEmptyListener;
import app.chat.listeners.ChatEmptyListener;
import app.chat.listeners.ChatEmptyListener2;
import app.chat.listeners.ChatEmptyListener3;
import app.chat.listeners.ChatExitListener;
import app.chat.listeners.ChatGalleryClickListener;
import app.chat.listeners.Chat2GiftMenuClick;
import app.chat.listeners.Chat2LeaveClick;
import app.chat.listeners.ChatScrollListener;
import app.chat.listeners.ChatScrollToBottom;
import app.chat.listeners.Chat2DeleteBangClick;
import app.chat.listeners.CoinBuyClickListener;
import app.chat.listeners.Chat2CoinChatRequestClick;
import app.chat.listeners.GiftBaekClickListener;
import app.chat.listeners.GiftChonClickListener;
import app.chat.listeners.GiftManClickListener;
import app.chat.listeners.GiftResetClickListener;
import app.chat.listeners.GiftTextClickListener;
import app.chat.listeners.NoopChat2FriendClick;
import app.chat.listeners.NoopChat2GiftClick;
import app.chat.listeners.NoopChat2ClickListener;
import app.chat.listeners.NoopChat2BlockClick;
import app.chat.listeners.NoopChat2AcceptCoinClick;
import app.chat.listeners.NoopChat2RequestCoinClick;
import app.chat.listeners.NoopChat2DeleteBangClick;
import app.model.ChatMessage;
import app.ui.widget.ImagePicker;
import app.ui.widget.ProgressDialog2;
import app.ui.widget.RoundedBorderTransform;

import app.util.AppUtil;
import app.net.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 활성된 채팅창
 */
public class Chat2Ac extends BaseActivity {

    /**
     * True between onResume and onPause of a Chat2Ac and false otherwise; being static, it
     * reflects whichever instance changed it last.
     */
    public static boolean isChatVisible;
    /**
     * Set to the current activity in onCreate and onResume and used as the Context for dialogs and
     * preferences. It refers to whichever Chat2Ac was created or resumed last.
     */
    public static Context appContext;
    /**
     * Requested with request code 100 each time the attachment menu opens on API 23 and later; the
     * results come back to onRequestPermissionsResult under case 100.
     */
    public static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code matched in onActivityResult; a result under it is turned into a bitmap by
     * ImagePicker and held in pendingImage as the photo for the next send.
     */
    private static final int REQ_PICK_IMAGE = 58944;
    /**
     * Request code matched in onActivityResult; its result intent carries giftMess, giftCode and
     * giftImage, which are sent on as a chat message.
     */
    private static final int REQ_REQUEST_GIFT = 42377;

    /**
     * Slide-down alarm panel toggled by slideUpDown; hiddenPanelShown mirrors whether it is on
     * screen, and blackOverlay is the dimming layer behind hiddenMenu.
     */
    public ViewGroup hiddenPanel;
    public ViewGroup blackOverlay;
    /**
     * Toggle state for hiddenPanel and hiddenMenu; slideUpDown and slideUpDown2 flip them, and
     * setUpViews resets both to false.
     */
    public Boolean hiddenPanelShown, menuShown;
    /**
     * Holds one popup at a time, either the attachment menu or the gift dialog; it is replaced on
     * each open, and the coin and gift tasks dismiss it after a successful request.
     */
    public Dialog popupDialog;
    /**
     * Success code of the last page request, written by both LoadInitialMessagesTask and
     * LoadOlderMessagesTask; 1 means rows follow and 4 means an authentication error.
     */
    public int pollSuccess;
    /**
     * Page of history last requested: LoadInitialMessagesTask sets it to 1 and
     * LoadOlderMessagesTask increments it before each request, so the second older load asks for
     * page 3.
     */
    public int pageNumber;
    /**
     * Set to 1 by the server when no further page exists; the loaders then detach the scroll
     * listener and add the top date header.
     */
    public int pageEnd;
    public SharedPreferences prefs;
    public EditText messageInput;
    public TextView alarmText;
    public TextView pointText;
    public TextView txtConsul;
    public TextView txtPage2;
    public Button sendButton;
    /**
     * Bundle read from the launching intent under INFO; its gcm_bang_sno, gcm_fuser_sno and
     * gcm_fuser_name entries identify the room and the peer.
     */
    public Bundle roomInfo;
    public ImageButton imgSetup;
    /**
     * Copy of the last row of the most recent page, kept with its raw server timestamp so
     * prependDateHeader can still parse it after prependMessage has rewritten the original row's
     * time.
     */
    public ChatMessage lastMessage;
    public FrameLayout layPhoto;
    public LinearLayout layGraph;
    public LinearLayout layPoint;
    public ImageView userPhoto;
    public ImageView imgGift;
    public ListView messageList;
    public ChatAdapter chatAdapter;
    public ArrayList<ChatMessage> messages;
    /**
     * Photo chosen for the next send. While it is non-null the send button stays visible even with
     * empty text; SendMessageTask attaches it as JPEG and clears it only after a successful send.
     */
    public Bitmap pendingImage;
    /**
     * Created in onResume, and cancelled and set to null in onPause or when a poll returns code
     * 99.
     */
    public Timer pollTimer;
    public TimerTask pollTimerTask;
    public ImageButton imgIcon;
    /**
     * Base URL of the chat server, read from preferences in setUpViews; every task builds its
     * request URL from it.
     */
    public String chatServer;
    /**
     * alarmHandler delays alarmRunnable after the initial load and hideHandler delays hideRunnable
     * after the panel appears; onDestroy removes both callbacks.
     */
    public Handler hideHandler, alarmHandler;
    /**
     * Spinner shown by SendMessageTask only while a photo uploads; dismissed in its onPostExecute
     * and in onDestroy.
     */
    public ProgressDialog progressDialog;
    public Runnable hideRunnable, alarmRunnable;
    public ViewGroup hiddenMenu;
    /**
     * These result fields belong to the activity, not to a task, and are written by
     * RequestCoinTask and SendGiftTask; PollMessagesTask and the toggle tasks keep their own
     * fields of the same names instead.
     */
    public int resultCode;
    public String resultMessage;
    public String giftCode;
    public String chCode;
    public String giftImage;
    /**
     * Set true by setUpViews and false after each page load.
     */
    public boolean autoScroll = true;
    /**
     * True while a page load or poll is running, from onPreExecute to onPostExecute; the timer and
     * the receiver both skip polling while it is set, so neither starts a second poll over a
     * running one.
     */
    public Boolean loading = false;
    /**
     * One progress spinner shared by the tasks: onPreExecute creates it only if none is showing,
     * and whichever task finishes first dismisses it and sets it back to null.
     */
    public ProgressDialog2 loadingDialog = null;
    /**
     * bangSno is the room id from the intent; it is empty for a room not yet created, in which
     * case the first page load or send adopts the id the server returns. newUser is Y only when
     * the peer sno is exactly 88.
     */
    public String bangSno = "", newUser = "";
    /**
     * Last JSON reply of RequestCoinTask, SendGiftTask, LoadOlderMessagesTask or
     * LoadInitialMessagesTask; each overwrites it in doInBackground and reads it in onPostExecute,
     * where null means the request failed.
     */
    public JSONObject response = null;
    /**
     * currentDate is the day label of the newest row and is compared by appendMessage; lastDate is
     * that of the topmost row and is compared by prependMessage. setUpViews resets both to empty.
     */
    public String currentDate = "", lastDate = "";
    /**
     * False until prependMessage has seeded currentDate from the first row it inserts, which ends
     * up at the bottom of the list.
     */
    public Boolean dateShown = false;
    /**
     * Parses server timestamps; the single-letter fields accept values with or without leading
     * zeros.
     */
    public SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-M-d H:m:s");
    /**
     * Formats the day label of date header rows, with the weekday in the default locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy년 M월 d일 (E)");
    /**
     * Formats a message's own time as the AM/PM marker followed by hour and zero-padded minute, so
     * a parsed 14:5:0 becomes the afternoon marker and 2:05.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("a h:mm");
    /**
     * friendFlag and blockFlag come from the initial load and are flipped by the toggle tasks;
     * alarmShown stops the alarm from auto-showing twice; enterSends is true when the user_enter
     * preference is Y.
     */
    public Boolean friendFlag = false, blockFlag = false, alarmShown = false, enterSends = false;
    /**
     * Read by LoadOlderMessagesTask to restore the scroll position after older rows are inserted;
     * 0 unless assigned elsewhere.
     */
    public int scrollOffset = 0;

    /**
     * A single final instance, so setUpViews can remove it before adding it again; on every edit
     * it swaps the send and gift controls and, with enterSends on, turns typed newlines into
     * sends.
     */
    public final TextWatcher inputWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the send button whenever there is text or a pending photo, and the gift icon
            // otherwise; the two are always swapped together.
            if (ApiClient.getTextLength(messageInput) <= 0 && pendingImage == null) {
                sendButton.setVisibility(View.GONE);
                imgGift.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
                imgGift.setVisibility(View.GONE);
            }

            if (enterSends == true) {
                messageInput.getText().toString().trim();

                // a newline typed into the input sends the message
                for (int ii = start; ii < start + count; ii++) {
                    // Only the inserted range from start to start + count is scanned, so one Enter
                    // press (count 1) sends once, while pasting text that holds two newlines calls
                    // sendMessage twice.
                    if (s.charAt(ii) == '\n') {
                        sendMessage(Chat2Ac.this);
                    }
                }
            }

        }
    };
    /**
     * Registered for the local Msg action in onResume and unregistered in onPause, so pushes reach
     * this screen only while it is in the foreground.
     */
    public BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A push for this room triggers a poll unless a load is already running; a push for
            // any other room only fills the alarm panel with a notice and slides it in if it is
            // hidden.
            if (intent.getStringExtra("gcm_bang_sno").equals(bangSno)) {
                if (!loading) {
                    new PollMessagesTask().execute();
                }
            } else {
                alarmText.setText(Html.fromHtml(getResources().getString(R.string.str_chat_another)));
                if (hiddenPanelShown == false) {
                    slideUpDown(hiddenPanel);
                }
            }
        }
    };

    /**
     * Builds the gift dialog: the amount buttons and the reset button edit edtMessage through
     * their listeners, the right button sends the points in edtMessage and the left one dismisses.
     * Any open popup is dismissed first, so popupDialog holds only this one.
     */
    public static void showGiftDialog(Chat2Ac activity) {
        if (activity.popupDialog != null) activity.popupDialog.dismiss();
        LinearLayout layout = (LinearLayout) View.inflate(appContext, R.layout.custom_dialog_gift, null);
        final EditText edtMessage = (EditText) layout.findViewById(R.id.edtMessage);
        final TextView txtPoint = (TextView) layout.findViewById(R.id.txtPoint);

        final Button bt_left = (Button) layout.findViewById(R.id.bt_left);
        final Button bt_right = (Button) layout.findViewById(R.id.bt_right);
        final Button btnMan = (Button) layout.findViewById(R.id.btnMan);
        final Button btnBaek = (Button) layout.findViewById(R.id.btnBaek);
        final Button btnChon = (Button) layout.findViewById(R.id.btnChon);
        final Button btnReset2 = (Button) layout.findViewById(R.id.btnReset2);

        edtMessage.setOnClickListener(new GiftTextClickListener(activity));
        btnMan.setOnClickListener(new GiftManClickListener(activity, edtMessage));
        btnBaek.setOnClickListener(new GiftBaekClickListener(activity, edtMessage));
        btnChon.setOnClickListener(new GiftChonClickListener(activity, edtMessage));
        btnReset2.setOnClickListener(new GiftResetClickListener(activity, edtMessage));
        bt_left.setOnClickListener(new Chat2DismissDialogClick(activity));
        bt_right.setOnClickListener(new Chat2SendPointClick(activity, edtMessage));
        // Groups the stored point balance with commas, so 1234567 becomes 1,234,567, shown in bold
        // teal inside the info text.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String yourFormat = formatter.format(AppUtil.getIntPref(appContext, "user_point"));

        // The info text is HTML so the balance can be colored; Html.fromHtml renders its br and
        // font tags.
        StringBuilder example = ApiClient.newBuilder("* ");
        example.append(activity.getResources().getString(R.string.point_1000)).append("<br>* ");
        example.append(activity.getResources().getString(R.string.info_26)).append(" <font color='#12988D'><b>").append(yourFormat).append("</b></font> ").append(activity.getResources().getString(R.string.info_27)).append("<br>");
        example.append(activity.getString(R.string.info_coin));
        txtPoint.setText(Html.fromHtml(example.toString()));
        // The dialog is built on appContext, the Chat2Ac created or resumed last.
        activity.popupDialog = new Dialog(appContext);
        activity.popupDialog.setCancelable(true);
        activity.popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ApiClient.setWindowMode(0, activity.popupDialog.getWindow());
        activity.popupDialog.setContentView(layout);
        activity.popupDialog.show();
    }

    /**
     * Selecting the last index jumps the list to the newest row.
     */
    public static void scrollToBottom(Chat2Ac activity) {
        activity.messageList.setSelection(activity.messageList.getCount() - 1);
    }

    /**
     * Stores the balance under user_point and shows it with US digit grouping, so 12345 appears as
     * 12,345; showGiftDialog later reads the stored value.
     */
    public static void setPoint(Chat2Ac activity, int uPoint) {
        AppUtil.putIntPref(appContext, "user_point", uPoint);
        activity.pointText.setText(NumberFormat.getNumberInstance(Locale.US).format(uPoint));
    }

    /**
     * Checks and sends the input. With the trimmed text empty and no photo, the field is cleared
     * and a notice shown; above 500 characters an alert appears and the text stays; otherwise
     * SendMessageTask posts it with empty gift code and image. A photo with empty text still goes
     * out.
     */
    public static void sendMessage(Chat2Ac activity) {
        String text = ApiClient.getTrimmedText(activity.messageInput);
        if (TextUtils.isEmpty(text) && activity.pendingImage == null) {
            activity.messageInput.setText("");
            AppUtil.showMessage(activity, activity.getString(R.string.no_message));
        } else if (text.length() > 500) {
            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
            alert_confirm.setTitle(R.string.infor);
            alert_confirm.setMessage(R.string.word_long);
            alert_confirm.setPositiveButton(R.string.confirm, new NoopChat2ClickListener(activity)).show();
        } else {
            // The input is cleared and the gift icon restored before the request starts;
            // SendMessageTask shows the send button again if the send fails.
            activity.messageInput.setText("");
            activity.sendButton.setVisibility(View.GONE);
            activity.imgGift.setVisibility(View.VISIBLE);
            activity.new SendMessageTask().execute(new String[]{text, "", ""});
        }
    }

    /**
     * Resets to the blank dot, then applies the favorite and the block icon in turn, so when both
     * flags are true the block icon is the one left showing.
     */
    public static void updateStatusIcon(Chat2Ac activity) {
        activity.imgIcon.setImageResource(R.drawable.blank_dot);
        if (activity.friendFlag == true) activity.imgIcon.setImageResource(R.drawable.ic_favorite_white_24dp);
        if (activity.blockFlag == true) activity.imgIcon.setImageResource(R.drawable.ic_block_white_24dp);
    }

    /**
     * Inserts a row at the top. The loaders call it once per row in array order, so a page's last
     * row ends up on top. A header for lastDate is inserted first whenever the day changes, so it
     * lands above that day's rows; the topmost day gets its header only from prependDateHeader.
     */
    public void prependMessage(final ChatMessage m) {
        String dateStr = "";
        String timeStr = "";

        try {
            // If the timestamp does not parse, dateStr and timeStr stay empty, the row's time
            // becomes empty, and ChatAdapter draws that row as a date header.
            Date convertedDate = fullDateFormat.parse(m.time);
            dateStr = dateFormat.format(convertedDate);
            timeStr = timeFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // insert date
        if (!lastDate.equals("") && !dateStr.equals(lastDate)) {
            // No header before the very first row, since lastDate is still empty. Example: the top
            // row is from day B and the next row from day A, so a header B goes in at index 0 and
            // then the day-A row above it.
            ChatMessage datem = new ChatMessage();
            datem.isMine = false;
            datem.text = lastDate;
            datem.type = "";
            datem.time = "";
            datem.userThumb = "";
            datem.sex = "";
            datem.userSno = "";
            datem.extra1 = "";
            datem.extra3 = "";
            messages.add(0, datem);
            chatAdapter.notifyDataSetChanged();
        }

        lastDate = dateStr;
        // The raw timestamp is replaced with the display time here, which is why the page loaders
        // keep a separate copy in lastMessage for prependDateHeader.
        m.time = timeStr;
        messages.add(0, m);
        chatAdapter.notifyDataSetChanged();

        // Only the first row prepended after setUpViews, the bottom one, seeds currentDate, so
        // later appends compare against the newest day.
        if (!dateShown) {
            currentDate = dateStr;
            dateShown = true;
        }
    }

    /**
     * Adds a row at the bottom, for polled and just-sent messages. If its day differs from
     * currentDate, a header for the new day is appended first and currentDate advances, so a
     * message on a new day opens a new section.
     */
    public void appendMessage(final ChatMessage m) {
        String dateStr = "";
        String timeStr = "";
        try {
            Date convertedDate = fullDateFormat.parse(m.time);
            dateStr = dateFormat.format(convertedDate);
            timeStr = timeFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // While currentDate is empty, as after an empty initial page, the first appended row
        // always gets a header.
        if (!dateStr.equals(currentDate)) {
            ChatMessage datem = new ChatMessage();
            datem.isMine = false;
            datem.text = dateStr;
            datem.type = "";
            datem.time = "";
            datem.userThumb = "";
            datem.sex = "";
            datem.userSno = "";
            datem.extra1 = "";
            datem.extra3 = "";
            messages.add(datem);
            chatAdapter.notifyDataSetChanged();
            currentDate = dateStr;
        }

        m.time = timeStr;
        messages.add(m);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Inserts one header at the top with the day of m, which must still carry its raw server
     * timestamp; the page loaders call it once pageEnd is 1 to label the oldest day.
     */
    public void prependDateHeader(final ChatMessage m) {
        String dateStr = "";

        try {
            Date convertedDate = fullDateFormat.parse(m.time);
            dateStr = dateFormat.format(convertedDate);
            timeFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Header rows have an empty time and empty fields; ChatAdapter recognises them by the
        // empty time alone.
        ChatMessage datem = new ChatMessage();
        datem.isMine = false;
        datem.text = dateStr;
        datem.type = "";
        datem.time = "";
        datem.userThumb = "";
        datem.sex = "";
        datem.userSno = "";
        datem.extra1 = "";
        datem.extra3 = "";
        messages.add(0, datem);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes what onResume set up: the receiver is unregistered, the poll timer cancelled, and the
     * active-room marker set to 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        isChatVisible = false;

        // unregister the receiver from the local broadcast manager
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        saveActiveBang("0");
    }

    /**
     * Wires all views and listeners and starts LoadInitialMessagesTask. It runs again after a
     * polled K message and after an accepted coin request, so it resets the date state, builds a
     * fresh list and adapter, and removes inputWatcher before adding it; other listeners are
     * simply replaced.
     */
    public final void setUpViews() {
        autoScroll = true;
        dateShown = false;
        currentDate = "";
        lastDate = "";
        // appContext must already point to this activity, as onCreate arranges before calling
        // here.
        chatServer = AppUtil.getBaseUrl(appContext, "chat");
        if (AppUtil.getPref(appContext, "user_enter").equals("Y")) {
            enterSends = true;
        } else {
            enterSends = false;
        }

        roomInfo = getIntent().getBundleExtra("INFO");
        bangSno = roomInfo.getString("gcm_bang_sno");

        // Only the exact peer sno 88 sets newUser, which LoadOlderMessagesTask and SendMessageTask
        // pass to the server.
        if (roomInfo.getString("gcm_fuser_sno").equals("88")) {
            newUser = "Y";
        } else {
            newUser = "";
        }

        TextView txtTitle = (TextView) findViewById(R.id.txt_page_title);
        txtPage2 = (TextView) findViewById(R.id.txtPage2);
        String title = "";

        imgSetup = (ImageButton) findViewById(R.id.imgSetup);
        imgSetup.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                slideUpDown2(hiddenMenu);
            }
        });

        // The peer sno picks the title and whether the settings menu is offered: below 50 the name
        // plus an alert label, 50 to 99 the name plus a fixed Korean suffix, 100 and up the name
        // plus an honorific with the menu visible. For example 120 shows the menu and 75 hides it.
        int peerSno = Integer.valueOf(roomInfo.getString("gcm_fuser_sno"));
        if (peerSno < 50) {
            title = roomInfo.getString("gcm_fuser_name") + " " + getString(R.string.alert);
            imgSetup.setVisibility(View.INVISIBLE);
        } else if (peerSno < 100 && peerSno >= 50) {
            title = roomInfo.getString("gcm_fuser_name") + " 문의하기";
            imgSetup.setVisibility(View.INVISIBLE);
        } else {
            title = roomInfo.getString("gcm_fuser_name") + getString(R.string.str_nim);
            imgSetup.setVisibility(View.VISIBLE);
        }
        txtTitle.setText(title);

        RelativeLayout layBack = (RelativeLayout) findViewById(R.id.lay_back);
        layBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.container);
        imgIcon = (ImageButton) findViewById(R.id.imgIcon);

        messageList = (ListView) findViewById(R.id.messagesContainer);

        userPhoto = (ImageView) findViewById(R.id.user_photo);
        layGraph = (LinearLayout) findViewById(R.id.layGraph);
        txtConsul = (TextView) findViewById(R.id.txtConsul);
        layPhoto = (FrameLayout) findViewById(R.id.layPhoto);
        // Tapping the photo preview asks to discard it; confirming hides the preview and clears
        // pendingImage, so the next send carries no photo.
        layPhoto.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                alert_confirm.setTitle(R.string.str_del_confirm);
                alert_confirm.setMessage(R.string.str_del_photo);
                alert_confirm.setPositiveButton(R.string.delete,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                layPhoto.setVisibility(View.GONE);
                                pendingImage = null;
                            }
                        }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alert_confirm.show();
            }
        });

        ImageButton imgAdd = (ImageButton) findViewById(R.id.imgAdd);
        // Opens the attachment menu with gallery, camera, gift and coin-chat entries; the gift and
        // coin entries are hidden for peers below sno 100.
        imgAdd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                LinearLayout layout = (LinearLayout) View.inflate(appContext, R.layout.custom_dialog_chat, null);
                LinearLayout layGallery = (LinearLayout) layout.findViewById(R.id.layGallery);
                layGallery.setOnClickListener(new ChatGalleryClickListener(Chat2Ac.this));
                LinearLayout layCamera = (LinearLayout) layout.findViewById(R.id.layCamera);
                layCamera.setOnClickListener(new ChatCameraClickListener(Chat2Ac.this));
                LinearLayout layGift = (LinearLayout) layout.findViewById(R.id.layGift);
                layGift.setOnClickListener(new Chat2GiftMenuClick(Chat2Ac.this));
                LinearLayout layCoin = (LinearLayout) layout.findViewById(R.id.layCoin);
                layCoin.setOnClickListener(new Chat2CoinChatRequestClick(Chat2Ac.this));

                int peerSno = Integer.valueOf(roomInfo.getString("gcm_fuser_sno"));
                if (peerSno < 100) {
                    layGift.setVisibility(View.GONE);
                    layCoin.setVisibility(View.GONE);
                }

                popupDialog = new Dialog(appContext);
                popupDialog.setCancelable(true);
                popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ApiClient.setWindowMode(0, popupDialog.getWindow());
                popupDialog.setContentView(layout);
                popupDialog.show();

                // Camera and storage permissions are requested every time this menu opens on API
                // 23 and later, while the menu is on screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(cameraPermissions, 100);
                }
            }
        });

        menuShown = false;
        hiddenMenu = (ViewGroup) findViewById(R.id.hiddenMenu);
        blackOverlay = (LinearLayout) findViewById(R.id.layBlack);
        // A tap on the dim overlay closes the menu only while it is open, because slideUpDown2
        // toggles rather than closes.
        blackOverlay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (menuShown) {
                    slideUpDown2(hiddenMenu);
                }
            }
        });

        // 친구 차단 하기 신고하기
        TextView layFriend = (TextView) findViewById(R.id.layFriend);
        // Each menu action dismisses any open popup and closes the menu if it is still open.
        layFriend.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // ToggleFriendTask sends the opposite of friendFlag and flips the flag locally
                // only when the server replies with code 1.
                new ToggleFriendTask().execute();
                if (popupDialog != null) popupDialog.dismiss();
                if (menuShown) slideUpDown2(hiddenMenu);
            }
        });

        final TextView layBlock = (TextView) findViewById(R.id.layBlock);
        layBlock.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (blockFlag == false) {
                    new ToggleBlockTask().execute();
                    if (popupDialog != null) popupDialog.dismiss();
                } else {
                    new ToggleBlockTask().execute();
                    if (popupDialog != null) popupDialog.dismiss();
                }
                if (menuShown) slideUpDown2(hiddenMenu);
            }
        });
        TextView layPolice = (TextView) findViewById(R.id.layPolice);
        layPolice.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The report screen receives the room id and the peer's sno and name; this chat
                // screen then finishes.
                Intent purposeIntent = new Intent(Chat2Ac.this, Police2Report.class);
                purposeIntent.putExtra("bang_sno", bangSno);
                purposeIntent.putExtra("user_sno2", roomInfo.getString("gcm_fuser_sno"));
                purposeIntent.putExtra("user_name", roomInfo.getString("gcm_fuser_name"));
                startActivity(purposeIntent);
                finish();
                if (menuShown) slideUpDown2(hiddenMenu);
            }
        });
        TextView layDelBang = (TextView) findViewById(R.id.layDelBang);
        layDelBang.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (popupDialog != null) popupDialog.dismiss();
                // Deleting the room goes through a confirmation dialog whose confirm button is
                // handled by Chat2DeleteBangClick.
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                alert_confirm.setTitle(R.string.confirm_del);
                alert_confirm.setMessage(R.string.str_bang_delete);
                alert_confirm.setPositiveButton(R.string.confirm, new Chat2DeleteBangClick(Chat2Ac.this))
                        .setNegativeButton(R.string.cancel, new ChatEmptyListener3(Chat2Ac.this));
                alert_confirm.show();
                if (menuShown) {
                    slideUpDown2(hiddenMenu);
                }
            }
        });

        // 채팅 입력창
        messageInput = (EditText) findViewById(R.id.chat_msg);
        // Removing before adding keeps a repeated setUpViews call from attaching inputWatcher
        // twice, which would send each typed newline twice.
        messageInput.removeTextChangedListener(inputWatcher);
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    messageList.postDelayed(new ChatScrollToBottom(Chat2Ac.this), 300);
                }
            }
        });

        messageInput.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                messageList.postDelayed(new ChatScrollToBottom(Chat2Ac.this), 300);

            }
        });
        sendButton = (Button) findViewById(R.id.sendbtn);
        imgGift = (ImageView) findViewById(R.id.imgGift);
        imgGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift dialog opens only for peers with sno 100 or more; for others a tap does
                // nothing.
                int peerSno = Integer.valueOf(roomInfo.getString("gcm_fuser_sno"));
                if (peerSno >= 100) {
                    showGiftDialog(Chat2Ac.this);
                }
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                sendMessage(Chat2Ac.this);
            }
        });
        messageInput.addTextChangedListener(inputWatcher);
        hiddenPanel = (ViewGroup) findViewById(R.id.hiddenPanel);
        alarmText = (TextView) findViewById(R.id.hiddenAlarm);
        pointText = (TextView) findViewById(R.id.hiddenPoint);
        layPoint = (LinearLayout) findViewById(R.id.layPoint);

        // The alarm panel starts hidden, in step with hiddenPanelShown; tapping it toggles it away
        // again.
        hiddenPanel.setVisibility(View.INVISIBLE);
        hiddenPanelShown = false;
        hiddenPanel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                slideUpDown(hiddenPanel);
            }
        });

        // A fresh list and adapter on each setUpViews call drop the rows shown before;
        // LoadInitialMessagesTask fills them again.
        messages = new ArrayList<ChatMessage>();
        chatAdapter = new ChatAdapter(this, messages);
        messageList.setAdapter(chatAdapter);
        // ChatScrollListener stays attached until a loader sees pageEnd 1 and clears the scroll
        // listener.
        messageList.setOnScrollListener(new ChatScrollListener(this));

        // fetch the first page of messages
        new LoadInitialMessagesTask().execute();

        // show the alarm panel, then hide it again after 6 seconds
        alarmRunnable = new Runnable() {
            // Scheduled 1200 ms after the initial load when the reply carries alarm text;
            // hideRunnable then runs 6000 ms later, so the panel goes away about 7.2 s after the
            // load finishes.
            public void run() {
                if (hiddenPanelShown == false) {
                    slideUpDown(hiddenPanel);
                }
                hideHandler = new Handler();
                hideHandler.postDelayed(hideRunnable, 6000);
            }
        };

        // Slides the panel away only if it is still showing, so a panel the user already closed is
        // not toggled back open.
        hideRunnable = new Runnable() {
            public void run() {
                if (hiddenPanelShown == true) {
                    slideUpDown(hiddenPanel);
                }
            }
        };

        // With Enter-to-send on, the input takes focus at once; otherwise the container takes it.
        if (enterSends == true) {
            messageInput.requestFocus();
        } else {
            mainLayout.requestFocus();
        }
        // Clears all of this app's notifications whenever the chat is set up.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Records the room id under CURRENT_ACTIVE in the Chat preferences; onResume writes this
     * room's id and onPause writes 0. commit writes synchronously, so the value is stored by the
     * time the call returns.
     */
    public final void saveActiveBang(final String bangNum) {
        prefs = getSharedPreferences("Chat", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("CURRENT_ACTIVE", bangNum);
        prefEditor.commit();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQ_PICK_IMAGE:
                // A null bitmap leaves the input area as it is; a picked image shows its preview
                // and brings up the send button.
                pendingImage = ImagePicker.getBitmap(this, resultCode, intent);
                if (pendingImage != null) {
                    layPhoto.setVisibility(View.VISIBLE);
                    userPhoto.setImageBitmap(pendingImage);
                    sendButton.setVisibility(View.VISIBLE);
                    imgGift.setVisibility(View.GONE);
                }
                break;

            case REQ_REQUEST_GIFT:
                // A result without an intent sends nothing. The three extras map to the message,
                // gift code and gift image parameters of SendMessageTask, in that order.
                if (intent != null) {
                    String im = intent.getStringExtra("giftImage");
                    String gCode = intent.getStringExtra("giftCode");
                    String gMess = intent.getStringExtra("giftMess");
                    new SendMessageTask().execute(gMess, gCode, im);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through leaveChat, which may start the main screen before finishing.
        leaveChat();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // appContext is set before setUpViews, which reads preferences and builds dialogs through
        // it.
        appContext = this;
        setUpViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending alarm runnables are removed so the panel is not animated after destruction; the
        // poll timer has already been stopped by onPause.
        if (alarmHandler != null) alarmHandler.removeCallbacks(alarmRunnable);
        if (hideHandler != null) hideHandler.removeCallbacks(hideRunnable);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 100: {
                for (int i = 0; i < permissions.length; i++) {
                    // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
                    if (grantResults[i] == 0) {
                        // 허가
                    } else {
                        // 거절
                    }
                }

            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // roomInfo is read from the intent again, but bangSno keeps the value set by setUpViews or
        // adopted from the server, and that value is written as the active room.
        isChatVisible = true;
        appContext = this;
        roomInfo = getIntent().getBundleExtra("INFO");
        saveActiveBang(bangSno);

        // setup broadcast manager
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, new IntentFilter("Msg"));

        // setup timer task
        pollTimerTask = new TimerTask() {
            // Runs on the Timer's own thread, so the check and the poll are handed to the UI
            // thread, where loading is set and cleared.
            @Override
            public void run() {
                // The check and the poll are handed to the UI thread, where loading is set and
                // cleared, so the flag is only ever read and written on that one thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!loading) {
                            new PollMessagesTask().execute();
                        }
                    }
                });
            }
        };

        // The first poll runs 600 ms after resume and then every 7000 ms until onPause cancels the
        // timer.
        pollTimer = new Timer();
        pollTimer.schedule(pollTimerTask, 600L, 7000L);
    }

    /**
     * Toggles the alarm panel through hiddenPanel and hiddenPanelShown: ani_down when showing and
     * ani_up when hiding, with visibility changed right after the animation starts.
     */
    public void slideUpDown(View view) {
        if (!hiddenPanelShown) {
            // Start the animation
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.ani_down);
            hiddenPanel.startAnimation(slideUp);
            hiddenPanel.setVisibility(View.VISIBLE);
            hiddenPanelShown = true;
        } else {
            // Start the animation
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.ani_up);
            hiddenPanel.startAnimation(slideDown);
            hiddenPanel.setVisibility(View.INVISIBLE);
            hiddenPanelShown = false;
        }
    }

    /**
     * Toggles the settings menu. Showing fades the overlay in as the slide starts; hiding fades it
     * out and removes it only when the slide ends, so the dimming stays under the closing menu.
     * The settings icon switches between two bullet drawables.
     */
    public void slideUpDown2(View view) {
        if (!menuShown) {
            // Start the animation
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.ani_down2);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    Animation fadeIn = AnimationUtils.loadAnimation(Chat2Ac.this, R.anim.fade_in3);
                    blackOverlay.startAnimation(fadeIn);
                    blackOverlay.setBackgroundColor(Color.parseColor("#80000000"));
                    blackOverlay.setVisibility(View.VISIBLE);

                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
            hiddenMenu.startAnimation(slideUp);
            hiddenMenu.setVisibility(View.VISIBLE);
            menuShown = true;
            imgSetup.setImageDrawable(getResources().getDrawable(R.drawable.icon_bullet2));
        } else {
            // Start the animation
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.ani_up2);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    Animation fadeOut = AnimationUtils.loadAnimation(Chat2Ac.this, R.anim.fade_out3);
                    blackOverlay.startAnimation(fadeOut);
                    blackOverlay.setBackgroundColor(Color.parseColor("#00000000"));
                    blackOverlay.setVisibility(View.GONE);
                }
            });

            hiddenMenu.startAnimation(slideDown);
            hiddenMenu.setVisibility(View.INVISIBLE);
            menuShown = false;
            imgSetup.setImageDrawable(getResources().getDrawable(R.drawable.icon_bullet1));
        }
    }

    /**
     * When the main activity is not alive and the peer sno is 100 or more, the main screen is
     * started in a new task that clears the old one; the chat finishes in every case.
     */
    public final void leaveChat() {
        if (!MainAc.isAlive) {
            if (Integer.valueOf(roomInfo.getString("gcm_fuser_sno")) >= 100) {
                Intent purposeIntent = new Intent(this, MainAc.class);
                purposeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(purposeIntent);
            }
        }
        finish();
    }

    /**
     * Draws the messages list: rows with an empty time as date headers, others as left or right
     * bubbles by isMine, with the body picked by the message type.
     */
    public class ChatAdapter extends BaseAdapter {

        public Activity activity;
        public final List<ChatMessage> items;

        public Object getItem(int position) {
            if (items != null) {
                ChatMessage item = items.get(position);
                return item;
            } else {
                return null;
            }
        }

        /**
         * Inflates a new row on every call. Type M shows an image thumbnail, G or T a gift card, C
         * a coin request card, and any other type plain text.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChatMessage item;
            final LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (items != null) {
                item = items.get(position);
            } else {
                item = null;
            }

            // An empty time marks the header rows built by the date helpers.
            if (item.time.equals("")) {
                convertView = mInflater.inflate(R.layout.list_item_chat_date, null);
                TextView txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
                txtInfo.setText(item.text);
            } else {
                final TextView userName;
                final ImageView userPhoto, imgMess;
                final LinearLayout layMessage, layGift, layCoin, layCoinButton;
                final Button btnYes, btnNo;
                final TextView txtGiftMessage, txtCoinMessage;
                final ImageView imgGiftMess;

                if (item.isMine) {
                    convertView = mInflater.inflate(R.layout.list_item_chat_right, null);
                } else {
                    convertView = mInflater.inflate(R.layout.list_item_chat_left, null);
                }

                final TextView messageText = (TextView) convertView.findViewById(R.id.txtMessage);
                final TextView txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
                userName = (TextView) convertView.findViewById(R.id.txtName);
                userPhoto = (ImageView) convertView.findViewById(R.id.imgFile);
                imgMess = (ImageView) convertView.findViewById(R.id.imgMess);
                layMessage = (LinearLayout) convertView.findViewById(R.id.layMessage);
                layGift = (LinearLayout) convertView.findViewById(R.id.layGift);
                txtGiftMessage = (TextView) convertView.findViewById(R.id.txtGiftMessage);
                imgGiftMess = (ImageView) convertView.findViewById(R.id.imgGiftMess);
                layCoin = (LinearLayout) convertView.findViewById(R.id.layCoin);
                layCoinButton = (LinearLayout) convertView.findViewById(R.id.layCoinbutton);
                txtCoinMessage = (TextView) convertView.findViewById(R.id.txtCoinMessage);
                btnNo = (Button) convertView.findViewById(R.id.btnNo);
                btnYes = (Button) convertView.findViewById(R.id.btnYes);

                txtInfo.setText(item.time);
                userName.setText(item.userName);
                // A thumbnail is loaded at 200 by 200, center-cropped with a rounded grey border,
                // and a tap opens the full userImage when one exists. Without a thumbnail a
                // fallback picture is chosen by sex: F, M, or anything else.
                if (!item.userThumb.equals("")) {
                    RequestCreator imageReq = Picasso.with(activity).load(item.userThumb);
                    imageReq.resize(200, 200);
                    imageReq.centerCrop();
                    RoundedBorderTransform transform = new RoundedBorderTransform(1, 15, Color.parseColor("#999999"));
                    imageReq.transform(transform);
                    imageReq.into(userPhoto, null);
                    if (!item.userImage.equals("")) {
                        userPhoto.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(ChatAdapter.this.activity, Photo2ViewAc.class);
                                i.putExtra("image_url", item.userImage);
                                ChatAdapter.this.activity.startActivity(i);
                            }
                        });
                    }
                } else {
                    RoundedBorderTransform transform;
                    RequestCreator imageReq;
                    if (item.sex.equals("F")) {
                        imageReq = Picasso.with(activity).load(AppUtil.getBaseUrl(activity, "image") + "/files/woman5.png");
                        imageReq.resize(200, 200);
                        imageReq.centerCrop();
                        transform = new RoundedBorderTransform(1, 15, Color.parseColor("#999999"));
                    } else if (item.sex.equals("M")) {
                        imageReq = Picasso.with(activity).load(AppUtil.getBaseUrl(activity, "image") + "/files/man5.png");
                        imageReq.resize(200, 200);
                        imageReq.centerCrop();
                        transform = new RoundedBorderTransform(1, 15, Color.parseColor("#999999"));
                    } else {
                        imageReq = Picasso.with(activity).load(AppUtil.getBaseUrl(activity, "image") + "/files/who.png");
                        imageReq.resize(200, 200);
                        imageReq.centerCrop();
                        transform = new RoundedBorderTransform(1, 15, Color.parseColor("#999999"));
                    }
                    imageReq.transform(transform);
                    imageReq.into(userPhoto, null);

                }
                if (item.type.equals("M")) {
                    // Image messages carry the file name in text: the thumbnail is
                    // files/chat/<userSno>/thum_<text>, and a tap opens the same path without the
                    // thum_ prefix.
                    RequestCreator imageReq = Picasso.with(activity).load(AppUtil.getBaseUrl(activity, "image") + "/files/chat/" + item.userSno + "/thum_" + item.text);
                    RoundedBorderTransform transform = new RoundedBorderTransform(1, 10, Color.parseColor("#444444"));
                    imageReq.transform(transform);
                    imageReq.placeholder(R.drawable.loading);
                    imageReq.into(imgMess, null);
                    imgMess.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(ChatAdapter.this.activity, Photo2ViewAc.class);
                            i.putExtra("image_url", AppUtil.getBaseUrl(ChatAdapter.this.activity, "image") + "/files/chat/" + item.userSno + "/" + item.text);
                            ChatAdapter.this.activity.startActivity(i);
                        }
                    });
                    layMessage.setVisibility(View.GONE);
                    layGift.setVisibility(View.GONE);
                    layCoin.setVisibility(View.GONE);
                    imgMess.setVisibility(View.VISIBLE);
                } else {
                    if (item.type.equals("G") || item.type.equals("T")) {
                        txtGiftMessage.setText(Html.fromHtml(item.text));
                        // Gift rows render their HTML text and load the gift picture named by
                        // extra1 from files/gift/.
                        Picasso.with(activity).load(AppUtil.getBaseUrl(activity, "image") + "/files/gift/" + item.extra1).into(imgGiftMess, null);
                        layGift.setVisibility(View.VISIBLE);
                        layCoin.setVisibility(View.GONE);
                        layMessage.setVisibility(View.GONE);
                        imgMess.setVisibility(View.GONE);
                    } else {
                        if (item.type.equals("C")) {
                            txtCoinMessage.setText(Html.fromHtml(item.text));
                            layGift.setVisibility(View.GONE);
                            layCoin.setVisibility(View.VISIBLE);
                            layMessage.setVisibility(View.GONE);
                            imgMess.setVisibility(View.GONE);
                            // Accept and decline buttons appear only on an incoming request whose
                            // extra3 is still empty.
                            if (item.extra3.equals("") && item.isMine == false) {
                                layCoinButton.setVisibility(View.VISIBLE);
                            } else {
                                layCoinButton.setVisibility(View.GONE);
                            }

                            // Decline sends R and accept sends Y to AcceptCoinTask, each with
                            // extra1 as the request id.
                            btnNo.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AcceptCoinTask().execute("R", item.extra1);
                                }
                            });

                            btnYes.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AcceptCoinTask().execute("Y", item.extra1);
                                }
                            });
                        } else {
                            messageText.setText(item.text);
                            // Web links are linkified only when the text contains http.
                            if (item.text.contains("http")) {
                                Linkify.addLinks(messageText, Linkify.WEB_URLS);
                            }
                            layGift.setVisibility(View.GONE);
                            layCoin.setVisibility(View.GONE);
                            layMessage.setVisibility(View.VISIBLE);
                            imgMess.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return convertView;
        }

        public ChatAdapter(Activity activity, List<ChatMessage> items) {
            this.activity = activity;
            this.items = items;
        }

        /**
         * Returns 0 for a null list.
         */
        public int getCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Asks the server to switch the room to coin chat. params[0] is the peer sno and params[1] the
     * coin amount; the reply fills the shared resultCode, resultMessage and chCode fields.
     */
    public class RequestCoinTask extends AsyncTask<String, Integer, Object> {

        @Override
        public Object doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            data.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            data.put("to_user_sno", params[0]);
            data.put("talk_coin", params[1]);
            data.put("bang_sno", bangSno);
            data.put("user_device", "A");
            data.put("user_app_code", "CS3");
            String url_select = chatServer + "/chat/bang_coin.php";
            response = AppUtil.postJson(url_select, data);
            if (response != null) {
                try {
                    resultCode = response.getInt("success");
                    resultMessage = response.getString("message");
                    chCode = response.getString("ch_sno");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // On code 1 the popup closes, a toast confirms, and the server message is posted
            // through SendMessageTask with COIN as the gift code and the returned ch_sno in the
            // gift image slot; any other code shows the server message.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (response == null) {
                AppUtil.showMessage(Chat2Ac.this, getString(R.string.internet_nogood));
            } else {
                if (resultCode == 1) {
                    if (popupDialog != null) popupDialog.dismiss();
                    AppUtil.showToast(Chat2Ac.this, "상대 회원에게 코인채팅으로 방 전환을 요청 했습니다.");
                    new SendMessageTask().execute(resultMessage, "COIN", chCode);
                } else {
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                    alert_confirm.setTitle(R.string.infor);
                    alert_confirm.setMessage(resultMessage);
                    alert_confirm.setPositiveButton(R.string.confirm,
                            new NoopChat2RequestCoinClick(this))
                            .show();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the shared spinner only if none is already showing.
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog2.showProgress(appContext, true);
            }
        }
    }

    /**
     * Sends params[1] points to peer params[0] as a gift; gift code, name and image are sent
     * empty, and the reply supplies giftCode and giftImage for the chat message.
     */
    public class SendGiftTask extends AsyncTask<String, Integer, Object> {
        public final Chat2Ac outer = Chat2Ac.this;

        @Override
        public Object doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            data.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            data.put("to_user_sno", params[0]);
            data.put("gift_code", "");
            data.put("gift_name", "");
            data.put("gift_point", params[1]);
            data.put("bang_sno", bangSno);
            data.put("gift_image", "");
            data.put("user_device", "A");
            data.put("user_app_code", "CS3");
            String url_select = chatServer + "/chat/gift_3send.php";
            response = AppUtil.postJson(url_select, data);
            if (response != null) {
                try {
                    resultCode = response.getInt("success");
                    resultMessage = response.getString("message");
                    giftCode = response.getString("giftCode");
                    giftImage = response.getString("giftImage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (response == null) {
                AppUtil.showMessage(Chat2Ac.this, getString(R.string.internet_nogood));
            } else {
                AlertDialog.Builder alert_confirm;
                // Code 2 offers a coin purchase through CoinBuyClickListener; code 1 closes the
                // popup and posts the gift as a chat message with the returned code and image; any
                // other code shows the server message.
                if (resultCode == 2) {
                    alert_confirm = new AlertDialog.Builder(Chat2Ac.this, AlertDialog.THEME_HOLO_LIGHT);
                    alert_confirm.setTitle(R.string.infor);
                    alert_confirm.setMessage(Html.fromHtml(resultMessage));
                    alert_confirm.setPositiveButton(R.string.confirm, new CoinBuyClickListener(this))
                            .setNegativeButton(R.string.cancel, new NoopChat2GiftClick(this));
                    alert_confirm.show();
                } else {
                    if (resultCode == 1) {
                        if (popupDialog != null) popupDialog.dismiss();
                        AppUtil.showToast(Chat2Ac.this, getResources().getString(R.string.gift_success));
                        new SendMessageTask().execute(resultMessage, giftCode, giftImage);
                    } else {
                        alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                        alert_confirm.setTitle(R.string.infor);
                        alert_confirm.setMessage(resultMessage);
                        alert_confirm.setPositiveButton(R.string.confirm, new ChatEmptyListener(this))
                                .show();
                    }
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

    /**
     * Fetches unread messages for the room and appends them. Its resultCode, userPoint and message
     * fields shadow the activity's, so a poll does not overwrite a pending coin or gift result.
     */
    public class PollMessagesTask extends AsyncTask<String, Integer, JSONObject> {
        public final Chat2Ac outer = Chat2Ac.this;
        public int resultCode;
        public int userPoint;
        public String message;

        @Override
        public JSONObject doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            data.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            data.put("bang_sno", bangSno);
            // The builder returned by ApiClient.buildUrl is extended with the server base and the
            // unread-messages script.
            StringBuilder urlBuilder = ApiClient.buildUrl(data, "chat_server", chatServer);
            String url_select = urlBuilder.append(chatServer).append("/chat/bang_message_2notread.php").toString();
            JSONObject result = AppUtil.postJson(url_select, data);
            if (result != null) {
                try {
                    resultCode = result.getInt("success");
                    message = result.getString("message");
                    userPoint = result.getInt("user_point");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(JSONObject result) {
            boolean updateUser = false;
            // loading is cleared before anything else, even for a failed request, so the next tick
            // can poll again.
            loading = false;
            if (result != null) {
                // Code 99 ends the chat: a non-cancelable dialog offers only the leave button, and
                // the poll timer stops.
                if (resultCode == 99) {
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                    alert_confirm.setTitle(R.string.str_bang_alert);
                    alert_confirm.setMessage(message);
                    alert_confirm.setCancelable(false)
                            .setPositiveButton(R.string.confirm, new Chat2LeaveClick(this))
                            .show();
                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                } else if (resultCode == 1) {
                    setPoint(Chat2Ac.this, userPoint);
                    try {
                        JSONArray jsonArray = result.getJSONArray("data_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            ChatMessage chatMessage = new ChatMessage();
                            object.getString("mess_sno");
                            chatMessage.isMine = object.getBoolean("mess_isme");
                            chatMessage.text = object.getString("mess_mess");
                            chatMessage.type = object.getString("mess_gubun");
                            chatMessage.time = object.getString("mess_wdate");
                            chatMessage.userThumb = object.getString("user_thum");
                            chatMessage.userImage = object.getString("user_image");
                            chatMessage.userName = object.getString("user_name");
                            chatMessage.sex = object.getString("user_sex");
                            chatMessage.userSno = object.getString("user_sno");
                            chatMessage.extra1 = object.getString("mess_add1");
                            object.getString("mess_add2");
                            chatMessage.extra3 = object.getString("mess_add3");
                            object.getString("user_auth");

                            // Overwritten on each pass, so only the last row's type counts; K
                            // there makes setUpViews rebuild the screen and reload the first page.
                            updateUser = object.getString("mess_gubun").equals("K");
                            appendMessage(chatMessage);
                        }
                        scrollToBottom(Chat2Ac.this);

                        // update details
                        if (updateUser) {
                            setUpViews();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The shared spinner is dismissed only when a reply arrived.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before doInBackground starts, which is the flag the timer and
            // receiver check.
            loading = true;
        }
    }

    /**
     * Adds or removes the peer as a friend: flag_friend is N while friendFlag is true and Y
     * otherwise. On code 1 friendFlag flips locally, a toast confirms, and the status icon
     * updates.
     */
    public class ToggleFriendTask extends AsyncTask<String, Integer, Object> {
        public int resultCode;
        public String message;

        @Override
        public Object doInBackground(String... arguments) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            data.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            data.put("fr_user_sno", roomInfo.getString("gcm_fuser_sno"));
            data.put("user_device", "A");
            data.put("user_app_code", "CS3");
            StringBuilder urlBuilder = ApiClient.buildUrl(data, "flag_friend", friendFlag.booleanValue() ? "N" : "Y");
            String url_select = urlBuilder.append(chatServer).append("/chat/bang_friend.php").toString();
            JSONObject result = AppUtil.postJson(url_select, data);
            if (result != null) {
                try {
                    resultCode = result.getInt("success");
                    message = result.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // A failed request leaves resultCode at 0 and so also ends in the alert branch.
            if (resultCode == 1) {
                if (friendFlag == true) {
                    friendFlag = false;
                    AppUtil.showToast(Chat2Ac.this, getResources().getString(R.string.str_friend_free));
                } else {
                    friendFlag = true;
                    AppUtil.showToast(Chat2Ac.this, getResources().getString(R.string.str_friend_ok));
                }
                updateStatusIcon(Chat2Ac.this);
            } else {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                alert_confirm.setTitle(R.string.infor);
                alert_confirm.setMessage(message);
                alert_confirm.setPositiveButton(R.string.confirm, new NoopChat2FriendClick(this)).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Blocks or unblocks the peer in this room: flag_block is N while blockFlag is true and Y
     * otherwise. On code 1 blockFlag flips locally, a toast confirms, and the status icon updates.
     */
    public class ToggleBlockTask extends AsyncTask<String, Integer, Object> {
        public int resultCode;
        public String message;

        @Override
        public Object doInBackground(String... arguments) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            data.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            data.put("bl_user_sno", roomInfo.getString("gcm_fuser_sno"));
            data.put("bang_sno", bangSno);
            data.put("user_device", "A");
            data.put("user_app_code", "CS3");
            StringBuilder urlBuilder = ApiClient.buildUrl(data, "flag_block", blockFlag.booleanValue() ? "N" : "Y");
            String url_select = urlBuilder.append(chatServer).append("/chat/bang_block.php").toString();
            JSONObject result = AppUtil.postJson(url_select, data);
            if (result != null) {
                try {
                    resultCode = result.getInt("success");
                    message = result.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (resultCode == 1) {
                if (blockFlag == true) {
                    blockFlag = false;
                    AppUtil.showToast(Chat2Ac.this, getResources().getString(R.string.str_block_free));
                } else {
                    blockFlag = true;
                    AppUtil.showToast(Chat2Ac.this, getResources().getString(R.string.str_block_ok));
                }
                updateStatusIcon(Chat2Ac.this);
            } else {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                alert_confirm.setTitle(R.string.infor);
                alert_confirm.setMessage(message);
                alert_confirm.setPositiveButton(R.string.confirm, new NoopChat2BlockClick(this)).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Deletes the room for this user; on code 1 a toast confirms and leaveChat closes the screen,
     * otherwise the server message is shown.
     */
    public class DeleteBangTask extends AsyncTask<String, Integer, Object> {

        public int resultCode;
        public String message;

        @Override
        public Object doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            data.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            data.put("bang_sno", bangSno);
            String url_select = ApiClient.buildUrlWith(data, "user_device", "A", "user_app_code", "CS3").append(chatServer).append("/chat/bang_delete.php").toString();
            JSONObject result = AppUtil.postJson(url_select, data);
            if (result != null) {
                try {
                    resultCode = result.getInt("success");
                    message = result.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            AlertDialog.Builder alert_confirm;
            if (resultCode == 1) {
                AppUtil.showToast(Chat2Ac.this, getResources().getString(R.string.str_del_ok));
                leaveChat();
            } else {
                alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                alert_confirm.setTitle(R.string.infor);
                alert_confirm.setMessage(message);
                alert_confirm.setPositiveButton(R.string.confirm, new NoopChat2DeleteBangClick(this)).show();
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

    /**
     * Loads the next older page and prepends its rows. pageNumber is incremented inside
     * doInBackground, so each run asks for one page further back than the last.
     */
    public class LoadOlderMessagesTask extends AsyncTask<String, Integer, Object> {

        @Override
        public Object doInBackground(String... params) {
            pageNumber++;
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("page", Integer.toString(pageNumber));
            data.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            data.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            data.put("user_sno2", roomInfo.getString("gcm_fuser_sno"));
            data.put("bang_sno", bangSno);
            data.put("new_user", newUser);
            data.put("user_device", "A");
            data.put("user_app_code", "CS3");
            data.put("chat_server", chatServer);
            String url_select = chatServer + "/chat/bang_2message_page.php";
            response = AppUtil.postJson(url_select, data);
            if (response != null) {
                try {
                    pollSuccess = response.getInt("success");
                    pageEnd = response.getInt("pageEnd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            loading = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (response == null) {
                AppUtil.showMessage(Chat2Ac.this, getString(R.string.internet_nogood));
            } else {
                if (pollSuccess == 1) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            ChatMessage chatMessage = new ChatMessage();
                            object.getString("mess_sno");
                            chatMessage.isMine = object.getBoolean("mess_isme");
                            chatMessage.text = object.getString("mess_mess");
                            chatMessage.type = object.getString("mess_gubun");
                            chatMessage.time = object.getString("mess_wdate");
                            chatMessage.userThumb = object.getString("user_thum");
                            chatMessage.userImage = object.getString("user_image");
                            chatMessage.userName = object.getString("user_name");
                            chatMessage.sex = object.getString("user_sex");
                            chatMessage.userSno = object.getString("user_sno");
                            chatMessage.extra1 = object.getString("mess_add1");
                            object.getString("mess_add2");
                            chatMessage.extra3 = object.getString("mess_add3");
                            object.getString("user_auth");

                            // A second copy of each row keeps the raw timestamp; after the loop
                            // lastMessage holds the last row, now the topmost, for
                            // prependDateHeader.
                            ChatMessage oldest = new ChatMessage();
                            object.getString("mess_sno");
                            oldest.isMine = object.getBoolean("mess_isme");
                            oldest.text = object.getString("mess_mess");
                            oldest.type = object.getString("mess_gubun");
                            oldest.time = object.getString("mess_wdate");
                            oldest.userThumb = object.getString("user_thum");
                            oldest.userImage = object.getString("user_image");
                            oldest.userName = object.getString("user_name");
                            oldest.sex = object.getString("user_sex");
                            oldest.userSno = object.getString("user_sno");
                            oldest.extra1 = object.getString("mess_add1");
                            object.getString("mess_add2");
                            oldest.extra3 = object.getString("mess_add3");
                            object.getString("user_auth");
                            lastMessage = oldest;

                            prependMessage(chatMessage);

                        }
                        // After all rows are in, the list jumps so the row at messages.size() -
                        // scrollOffset sits at the top. Example: 60 rows after the load with
                        // scrollOffset 40 puts row 20 at the top.
                        chatAdapter.notifyDataSetChanged();

                        // fix slide position
                        messageList.setSelectionFromTop(messages.size() - scrollOffset, 0);
                        autoScroll = false;

                        // set date as header
                        if (pageEnd == 1) {
                            // On the last page the scroll listener is removed so no further page
                            // is requested, and the oldest day receives its header.
                            messageList.setOnScrollListener(null);
                            prependDateHeader(lastMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog2.showProgress(appContext, true);
            }
            loading = true;
        }
    }

    /**
     * Loads page 1, replaces the list with it, and applies the room details from the same reply:
     * flags, points, consultation text, point panel visibility, alarm text, and the peer's sex,
     * age and distance.
     */
    public class LoadInitialMessagesTask extends AsyncTask<String, Integer, Object> {
        public final Chat2Ac outer = Chat2Ac.this;
        public String bangSnoFromServer;

        @Override
        public Object doInBackground(String... params) {
            pageNumber = 1;
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("page", Integer.toString(pageNumber));
            data.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            data.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            data.put("user_sno2", roomInfo.getString("gcm_fuser_sno"));
            data.put("bang_sno", bangSno);
            data.put("user_device", "A");
            data.put("user_app_code", "CS3");
            data.put("chat_server", chatServer);
            String url_select = chatServer + "/chat/bang_2message_page.php";
            response = AppUtil.postJson(url_select, data);
            if (response != null) {
                try {
                    pollSuccess = response.getInt("success");
                    pageEnd = response.getInt("pageEnd");
                    response.getInt("bang_ispay");
                    response.getString("bang_user_sno");
                    response.getString("bang_status");
                    bangSnoFromServer = response.getString("bang_sno");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            loading = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            JSONArray jsonArray;
            if (response == null) {
                AppUtil.showMessage(Chat2Ac.this, getString(R.string.internet_nogood));
            } else {
                // A new room with an empty bangSno adopts the id from the reply and records it as
                // the active room.
                if (bangSno.equals("")) {
                    bangSno = bangSnoFromServer;
                    saveActiveBang(bangSnoFromServer);
                }
                if (pollSuccess == 4) {// authentication error
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Chat2Ac.this, AlertDialog.THEME_HOLO_LIGHT);
                    alert_confirm.setTitle(R.string.infor);
                    alert_confirm.setMessage("인증정보에 오류가 발생하였습니다. 앱을 다시 시작해 주세요.");
                    alert_confirm.setCancelable(false)
                            .setPositiveButton(R.string.confirm, new ChatExitListener(this))
                            .show();
                } else if (pollSuccess == 1) {
                    try {
                        // Clearing first means a reload replaces rows instead of adding them
                        // twice.
                        messages.clear();
                        jsonArray = response.getJSONArray("data_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            ChatMessage chatMessage = new ChatMessage();
                            object.getString("mess_sno");
                            chatMessage.isMine = object.getBoolean("mess_isme");
                            chatMessage.text = object.getString("mess_mess");
                            chatMessage.type = object.getString("mess_gubun");
                            chatMessage.time = object.getString("mess_wdate");
                            chatMessage.userThumb = object.getString("user_thum");
                            chatMessage.userImage = object.getString("user_image");
                            chatMessage.userName = object.getString("user_name");
                            chatMessage.sex = object.getString("user_sex");
                            chatMessage.userSno = object.getString("user_sno");
                            chatMessage.extra1 = object.getString("mess_add1");
                            object.getString("mess_add2");
                            chatMessage.extra3 = object.getString("mess_add3");
                            object.getString("user_auth");

                            ChatMessage oldest = new ChatMessage();
                            object.getString("mess_sno");
                            oldest.isMine = object.getBoolean("mess_isme");
                            oldest.text = object.getString("mess_mess");
                            oldest.type = object.getString("mess_gubun");
                            oldest.time = object.getString("mess_wdate");
                            oldest.userThumb = object.getString("user_thum");
                            oldest.userImage = object.getString("user_image");
                            oldest.userName = object.getString("user_name");
                            oldest.sex = object.getString("user_sex");
                            oldest.userSno = object.getString("user_sno");
                            oldest.extra1 = object.getString("mess_add1");
                            object.getString("mess_add2");
                            oldest.extra3 = object.getString("mess_add3");
                            object.getString("user_auth");
                            lastMessage = oldest;

                            prependMessage(chatMessage);
                        }
                        // Scrolls to the newest row, at the bottom, once the whole page is
                        // inserted.
                        scrollToBottom(Chat2Ac.this);

                        autoScroll = false;
                        // set date as header
                        if (pageEnd == 1) {
                            messageList.setOnScrollListener(null);
                            prependDateHeader(lastMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This block runs for any reply, not only code 1; a missing key throws and skips
                // every step after it.
                try {
                    friendFlag = response.getBoolean("flag_friend");
                    blockFlag = response.getBoolean("flag_block");
                    int uPoint = response.getInt("user_point");
                    String txt_consul = response.getString("txt_consul");
                    Boolean point_view = response.getBoolean("point_view");
                    updateStatusIcon(Chat2Ac.this);
                    setPoint(Chat2Ac.this, uPoint);
                    String chatAlarm = response.getString("chatAlarm");
                    alarmText.setText(Html.fromHtml(chatAlarm));
                    // Builds the subtitle from the peer's sex label, then age with its suffix,
                    // then distance in Km; it stays empty when sex is empty. Example: sex M, age
                    // 30, distance 5 gives the man label, 30 plus the age suffix, a space, and
                    // 5Km.
                    String infoStr = "";
                    if (!response.getString("user_sex").equals("")) {
                        if (response.getString("user_sex").equals("F")) {
                            infoStr = infoStr + getString(R.string.str_woman);
                        } else {
                            if (response.getString("user_sex").equals("M")) {
                                infoStr = infoStr + getString(R.string.str_man);
                            }
                        }
                        if (!response.getString("user_age").equals("")) {
                            infoStr = infoStr + response.getString("user_age") + getString(R.string.str_age);
                        }

                        if (!response.getString("user_distance").equals("")) {
                            infoStr = infoStr + " " + response.getString("user_distance") + "Km";
                        }

                    }

                    if (!infoStr.equals("")) {
                        txtPage2.setVisibility(View.VISIBLE);
                        txtPage2.setText(infoStr);
                    } else {
                        txtPage2.setVisibility(View.GONE);
                    }
                    if (!txt_consul.equals("")) {
                        layGraph.setVisibility(View.VISIBLE);
                        txtConsul.setText(Html.fromHtml(txt_consul));
                    } else {
                        layGraph.setVisibility(View.GONE);
                    }
                    if (point_view == true) {
                        layPoint.setVisibility(View.VISIBLE);
                    } else {
                        layPoint.setVisibility(View.GONE);
                    }

                    // The alarm is scheduled 1200 ms later only when there is alarm text and
                    // alarmShown is still false.
                    if (!chatAlarm.equals("") && alarmShown == false) {
                        alarmHandler = new Handler();
                        alarmHandler.postDelayed(alarmRunnable, 1200);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog2.showProgress(appContext, true);
            }
            loading = true;
        }
    }

    /**
     * Posts one chat message as multipart form data. params are the text, a gift code and a gift
     * image, and callers pass COIN or COIN_OK as the code for coin messages; a pending photo is
     * added as JPEG under bf_file[].
     */
    public class SendMessageTask extends AsyncTask<String, String, String> {
        public final Chat2Ac outer = Chat2Ac.this;
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            Charset utf8 = Charset.forName("UTF-8");
            String url_select = chatServer + "/chat/mess_3send.php";
            // Each StringBody below is encoded as UTF-8.
            MultipartEntity multiParts = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            try {
                multiParts.addPart("user_uuid", new StringBody(AppUtil.getPref(Chat2Ac.this, "user_uuid"), utf8));
                multiParts.addPart("from_user_sno", new StringBody(AppUtil.getPref(Chat2Ac.this, "user_sno"), utf8));
                multiParts.addPart("to_user_sno", new StringBody(roomInfo.getString("gcm_fuser_sno"), utf8));
                multiParts.addPart("bang_sno", new StringBody(bangSno, utf8));
                multiParts.addPart("to_message", new StringBody(params[0], utf8));
                multiParts.addPart("gift_code", new StringBody(params[1], utf8));
                multiParts.addPart("gift_image", new StringBody(params[2], utf8));
                multiParts.addPart("user_device", new StringBody("A", utf8));
                multiParts.addPart("user_app_code", new StringBody("CS3", utf8));
                multiParts.addPart("chat_server", new StringBody(chatServer, utf8));
                multiParts.addPart("new_user", new StringBody(newUser, utf8));
                if (pendingImage != null) {
                    // The uploaded file is named after the user's sno plus .jpg.
                    String fileName = AppUtil.getPref(appContext, "user_sno") + ".jpg";
                    ByteArrayOutputStream bytePic = new ByteArrayOutputStream();
                    int comPer = 100;
                    pendingImage.compress(Bitmap.CompressFormat.JPEG, 100, bytePic);
                    // lower the JPEG quality until the image is at most 350 KB
                    while (bytePic.toByteArray().length / 1024 > 350) {
                        // Quality drops in steps of 10 from 100. The size test divides the byte
                        // count by 1024 with integer division, so up to 359423 bytes (350 KB plus
                        // 1023 bytes) passes. Example: 500 KB at quality 100 is redone at 90, then
                        // 80, until it fits.
                        comPer = comPer - 10;
                        bytePic.reset();
                        pendingImage.compress(Bitmap.CompressFormat.JPEG, comPer, bytePic);
                    }
                    multiParts.addPart("bf_file[]", new ByteArrayBody(bytePic.toByteArray(), fileName));
                }
                // result stays null if encoding fails, which onPostExecute handles like a network
                // failure.
                result = AppUtil.postMultipart(url_select, multiParts);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String response) {
            // Dismisses the upload spinner from onPreExecute, if one was shown.
            if (progressDialog != null) progressDialog.dismiss();
            if (response == null) {
                AppUtil.showToast(Chat2Ac.this, getString(R.string.internet_nogood));
                sendButton.setVisibility(View.VISIBLE);
                imgGift.setVisibility(View.GONE);
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    int resultCode = json.getInt("success");
                    String result2 = json.getString("message");
                    int uPoint = json.getInt("user_point");
                    String chatAlarm = json.getString("chatAlarm");
                    String mBang_sno = json.getString("bang_sno");

                    // The first message in a new room adopts the returned room id and records it
                    // as active.
                    if (bangSno.equals("")) {
                        bangSno = mBang_sno;
                        saveActiveBang(mBang_sno);
                    }
                    // Code 2 offers a coin purchase and code 0 reports a failure; both bring back
                    // the send button so the user can retry.
                    if (resultCode == 2) {
                        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Chat2Ac.this, AlertDialog.THEME_HOLO_LIGHT);
                        alert_confirm.setTitle(R.string.infor);
                        alert_confirm.setMessage(Html.fromHtml(result2));
                        alert_confirm.setPositiveButton(R.string.confirm, new ChatCoinBuyListener(this))
                                .setNegativeButton(R.string.cancel, new ChatDialogEmptyListener(this));
                        alert_confirm.show();
                        sendButton.setVisibility(View.VISIBLE);
                        imgGift.setVisibility(View.GONE);
                    } else {
                        if (resultCode == 0) {
                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                            alert_confirm.setTitle(R.string.fail);
                            alert_confirm.setMessage(result2);
                            alert_confirm.setPositiveButton(R.string.confirm, new ChatEmptyListener2(this)).show();
                            sendButton.setVisibility(View.VISIBLE);
                            imgGift.setVisibility(View.GONE);
                        } else {
                            // Any other code counts as success: the rows sent back are appended
                            // and the input area reset. user_image and user_name are read with
                            // optString here, so rows without them still load.
                            JSONArray jsonArray = json.getJSONArray("data_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                ChatMessage chatMessage = new ChatMessage();
                                object.getString("mess_sno");
                                chatMessage.isMine = object.getBoolean("mess_isme");
                                chatMessage.text = object.getString("mess_mess");
                                chatMessage.type = object.getString("mess_gubun");
                                chatMessage.time = object.getString("mess_wdate");
                                chatMessage.userThumb = object.getString("user_thum");
                                chatMessage.userImage = object.optString("user_image");
                                chatMessage.userName = object.optString("user_name");
                                chatMessage.sex = object.getString("user_sex");
                                chatMessage.userSno = object.getString("user_sno");
                                chatMessage.extra1 = object.getString("mess_add1");
                                object.getString("mess_add2");
                                chatMessage.extra3 = object.getString("mess_add3");
                                object.getString("user_auth");
                                appendMessage(chatMessage);
                            }
                            scrollToBottom(Chat2Ac.this);
                            setPoint(Chat2Ac.this, uPoint);
                            if (!chatAlarm.equals("")) {
                                alarmText.setText(Html.fromHtml(chatAlarm));
                            }

                            // After the first send that returns alarm text, alarmShown stays true,
                            // so neither this path nor the initial load shows the panel on its own
                            // again.
                            if (!chatAlarm.equals("") && alarmShown == false) {
                                alarmShown = true;
                                if (hiddenPanelShown == false) {
                                    slideUpDown(hiddenPanel);
                                }
                            }

                            sendButton.setVisibility(View.GONE);
                            imgGift.setVisibility(View.VISIBLE);
                            // The photo is cleared only on success, so after a failure it is still
                            // attached for the next try.
                            pendingImage = null;
                            layPhoto.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, including a missing key, ends in a short toast; rows
                    // appended before the failing one stay in the list.
                    Toast.makeText(getApplicationContext(), "Message Send Error!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A blocking spinner appears only for photo uploads; text-only sends run without one.
            if (pendingImage != null) {
                progressDialog = new ProgressDialog(Chat2Ac.this, AlertDialog.THEME_HOLO_LIGHT);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle("");
                progressDialog.setMessage(getString(R.string.http_ing));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    /**
     * Answers a coin-chat request: params[0] is Y to accept or R to decline, and params[1] the
     * request id. On code 1 the server message is posted as a COIN_OK message and setUpViews
     * reloads the room; otherwise the server message is shown.
     */
    public class AcceptCoinTask extends AsyncTask<String, Integer, Object> {
        public int resultCode;
        public String message;
        public String channelOk;
        public JSONObject resultJson = null;

        @Override
        public Object doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("user_sno", AppUtil.getPref(appContext, "user_sno"));
            data.put("user_uuid", AppUtil.getPref(appContext, "user_uuid"));
            data.put("ch_ok", params[0]);
            data.put("ch_sno", params[1]);
            String url_select = ApiClient.buildUrlWith(data, "user_device", "A", "user_app_code", "CS3").append(chatServer).append("/chat/bang_coin_ok.php").toString();
            resultJson = AppUtil.postJson(url_select, data);
            if (resultJson != null) {
                try {
                    resultCode = resultJson.getInt("success");
                    message = resultJson.getString("message");
                    channelOk = resultJson.getString("ch_ok");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (resultJson == null) {
                AppUtil.showMessage(Chat2Ac.this, appContext.getString(R.string.internet_nogood));
            } else {
                if (resultCode == 1) {
                    new SendMessageTask().execute(message, "COIN_OK", "");
                    channelOk.equals("Y");
                    setUpViews();
                } else {
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
                    alert_confirm.setTitle(R.string.infor);
                    alert_confirm.setMessage(message);
                    alert_confirm.setPositiveButton(R.string.confirm,
                            new NoopChat2AcceptCoinClick(this))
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
}
