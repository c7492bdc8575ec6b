package kr.fendalia.chat.activi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.a.b0;
import c.a.a.a.c0;
import c.a.a.a.j;
import c.a.a.a.k;
import c.a.a.a.m;
import c.a.a.a.s;
import c.a.a.a.v;
import c.a.a.a.w;
import c.d.a.b.g.i.b_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import app.chat.base.ui.BillingSetupListener;
import app.chat.listeners.BaseActivity;
import app.chat.listeners.Coin3BuyFinishClick;
import app.chat.listeners.Coin3LinkOpenClick;
import app.chat.listeners.Coin3ProgressDismissClick;
import app.chat.base.ui.Coin3PurchaseErrorClick;
import app.chat.base.ui.Coin3SkuErrorClick;
import app.chat.listeners.NoopCoin3VerifyClick;
import app.chat.base.ui.PurchaseVerifyCallback;
import app.ui.widget.ProgressDialog2;

import app.net.ApiClient;
import app.util.AppUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coin3Buy extends BaseActivity {	
	/**
	 * Filled once in onCreate in the order of the inline JSON; the package boxes pick entries by
	 * position, while handlePurchase looks them up by productCode.
	 */
	public ArrayList<Product> products = new ArrayList<Product>();
	/**
	 * Static and set to the latest created instance in onCreate; the tasks use it for preferences,
	 * requests and dialogs, and the static handlePurchase uses it for its pending-purchase dialog.
	 */
	public static Context context;
	public Activity activity;
	
	public TextView pointText;
	/**
	 * Set true by startPurchase and cleared only by a verify response or a pending purchase; while
	 * it is true, onBackPressed asks before leaving.
	 */
	public Boolean purchasing;
	/**
	 * Non-cancelable dialog opened by GooglePayTask.onPreExecute and shared by the later purchase
	 * steps, which dismiss it when the flow ends; onDestroy also dismisses and clears it.
	 */
	public ProgressDialog progressDialog;
    public ProgressDialog2 loadingDialog;
    /**
     * Written by PointLoadTask on its background thread and read in its onPostExecute; only the
     * value 1 leads to showing the balance.
     */
    public int loadResult;
    /**
     * Created in onCreate and reused by GooglePayTask to launch the buy flow and by handlePurchase
     * to consume purchases.
     */
    public BillingClient billingClient;
    
    // 알림판 관련
	public LinearLayout noticeLayout;
	/**
	 * The notice fields are filled by BillNoticeTask in the background and read in its
	 * onPostExecute.
	 */
	public TextView noticeText;
	public String noticeMessage;
	public String noticeTitle;
	public String noticeBackColor;
	public String noticeLinkUrl;
	public Boolean noticeViewOk;
	
	public TextView priceLabel3000;
	public TextView priceLabel4500;
	public TextView priceLabel5000;
	public TextView priceLabel10000;
	public TextView priceLabel30000;
	public TextView priceLabel100000;
	
	/**
	 * Builds the screen, the product list and the click handlers, starts the notice request, then
	 * creates and connects the billing client; the connection code runs last because a successful
	 * bind returns from onCreate early, so anything that must always run has to come before it.
	 */
	@Override
  	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // 페이지를 표시한다.
        setContentView(R.layout.coin_buy3);
          
        // 변수 설정
        context = this;
        activity = this;

        // 알림 레이아웃 설정
        noticeLayout = (LinearLayout)findViewById(R.id.layNotice);
        noticeText = (TextView)findViewById(R.id.txtNotice);     
 
        // 헤더 버튼
        Button buttonRight = (Button)findViewById(R.id.btnRight); 
        buttonRight.setVisibility(Button.VISIBLE);
        buttonRight.setText(R.string.coin_history);
        
        // Widens the right header button to the button_width dimension; the cast requires its
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams)buttonRight.getLayoutParams();
        lpRight.width = (int) getResources().getDimension(R.dimen.button_width);
        buttonRight.setLayoutParams(lpRight);
         
        buttonRight.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
           		// 충전 내역창
                Intent intent = new Intent(context, Point2Ac.class);
                context.startActivity(intent);  
        	}  
        });       
        
		// 단말기 상태 확인하기
		try {
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			tm.getSimState();
		} catch(Exception e) {
			e.printStackTrace();
		   }
		
		purchasing = false;
		
        // 제목 설정
        TextView titleText;
        titleText = (TextView)findViewById(R.id.txt_page_title);
        titleText.setText(R.string.honey_point_bill);
		
		RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.lay_back);
		backLayout.setOnClickListener(new View.OnClickListener() {  
        	@Override
        	public void onClick(View v) {
        		// 확인창이 필요 하다. 창을 닫는다.
        		onBackPressed();
        	}  
        });   
	   
		// 포인트 표시 변수 설정
		pointText = (TextView)findViewById(R.id.txtPoint);	
		
		// 버튼 등록
        Button btnQna = (Button)findViewById(R.id.btnQna); 

        // 1대1 문의 핸들러 지정
        btnQna.setOnClickListener(new View.OnClickListener()
        {        
        	public void onClick(View v)
        	{
        		// Opens the chat screen with a fixed set of user fields in the INFO bundle;
        		// CLEAR_TOP closes activities above an existing chat activity in the task instead
        		// of stacking a new one on top.
        		Bundle bundle = new Bundle();
    			bundle.putString("gcm_fuser_sno", "88");                    					
    			bundle.putString("gcm_fuser_name", "고객센터");                   					
    			bundle.putString("gcm_fuser_age", "");                  					
    			bundle.putString("gcm_fuser_sex", "");                    					
    			bundle.putString("gcm_fuser_mind", "");                  					
    			bundle.putString("gcm_fuser_asset", "");               					
    			bundle.putString("gcm_fuser_distance", "");                     					
    			bundle.putString("gcm_bang_sno", "");
    			
        		Intent intent = new Intent(Coin3Buy.this, Chat2Ac.class);
        		intent.putExtra("INFO", bundle);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        	}
        });	
        
		// 구글 결재 상품 정보 만들기		
		String productJson = "[{\"title\":\"60" + getString(R.string.honey) + "\",\"code\":\"e1\",\"money\":1800,\"point\":60, \"method\":\"Google\"},{\"title\":\"150" +getString(R.string.honey)+ "\",\"code\":\"e4\",\"money\":4500,\"point\":150, \"method\":\"Google\"},{\"title\":\"300" +getString(R.string.honey)+ "\",\"code\":\"e5\",\"money\":9000,\"point\":300, \"method\":\"Google\"},{\"title\":\"600" +getString(R.string.honey)+ "\",\"code\":\"e10\",\"money\":18000,\"point\":600, \"method\":\"Google\"},{\"title\":\"1,000" +getString(R.string.honey)+ "\",\"code\":\"e30\",\"money\":30000,\"point\":1000, \"method\":\"Google\"},{\"title\":\"3,000" +getString(R.string.honey)+ "\",\"code\":\"e100\",\"money\":90000,\"point\":3000, \"method\":\"Google\"},]";
		    		
		// 상품 목록을 만든다.
		JSONArray productList = null;
		
		// Each entry carries code, title, money and point; money and point are kept as strings and
		// later posted to the server unchanged.
		try {
			productList = new JSONArray(productJson);
		} catch (JSONException e2) {			
			e2.printStackTrace();
		}
			
		// An entry that is not an object or lacks one of the four keys throws JSONException, which
		// the empty catch swallows, so that entry is skipped and later entries move to lower
		// positions.
		for (int i = 0; i < productList.length(); i++) {
			try {
				JSONObject c = productList.getJSONObject(i);
				 
				Product product = new Product();

				product.productCode = c.getString("code");
				product.title = c.getString("title");									
				product.money = c.getString("money");
				product.point = c.getString("point");	
				
				products.add(product);
				
			} catch (JSONException e) {}
		}
		
		// 상품 목록 보이기 (포인트 3000)
		LinearLayout box3000 = (LinearLayout)findViewById(R.id.buy3000);
		TextView boxTitle3000 = (TextView)findViewById(R.id.txt3000);
		priceLabel3000 = (TextView)findViewById(R.id.txt3000pp);
				
		boxTitle3000.setText(Html.fromHtml(getString(R.string.buy3000v)));	
		
		// Box ids carry their own numbers; each handler takes products by list position, so this
		// box buys the first entry, code e1 with 60 points for money 1800, and the following boxes
		// take positions 1 to 5 in JSON order.
		box3000.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	   Product pk = products.get(0);
         		   startPurchase(Coin3Buy.this, pk);
            	}  
        	});
		
		// 상품 목록 보이기 (포인트 4500)
		LinearLayout box4500 = (LinearLayout)findViewById(R.id.buy4500);
		TextView boxTitle4500 = (TextView)findViewById(R.id.txt4500);
		priceLabel4500 = (TextView)findViewById(R.id.txt4500pp);
				
		boxTitle4500.setText(Html.fromHtml(getString(R.string.buy4500v)));	
		
		box4500.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	    Product pk = products.get(1);
         		    startPurchase(Coin3Buy.this, pk);
            	}  
        	});
		
		// 상품 목록 보이기 (포인트 5000)
		LinearLayout box5000 = (LinearLayout)findViewById(R.id.buy5000);
		TextView boxTitle5000 = (TextView)findViewById(R.id.txt5000);
		priceLabel5000 = (TextView)findViewById(R.id.txt5000pp);
				
		boxTitle5000.setText(Html.fromHtml(getString(R.string.buy5000v)));	
		
		box5000.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	    Product pk = products.get(2);
        		    startPurchase(Coin3Buy.this, pk);
            	}  
        	});
		
		// 상품 목록 보이기  (포인트 10000)
		LinearLayout box10000 = (LinearLayout)findViewById(R.id.buy10000);
		TextView boxTitle10000 = (TextView)findViewById(R.id.txt10000);
		priceLabel10000 = (TextView)findViewById(R.id.txt10000pp);
				
		boxTitle10000.setText(Html.fromHtml(getString(R.string.buy10000v)));	
		
		box10000.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	    Product pk = products.get(3);
      		        startPurchase(Coin3Buy.this, pk);
            	}  
        	});

		// 상품 목록 보이기  (포인트 30000)
		LinearLayout box30000 = (LinearLayout)findViewById(R.id.buy30000);
		TextView boxTitle30000 = (TextView)findViewById(R.id.txt30000);
		priceLabel30000 = (TextView)findViewById(R.id.txt30000pp);
				
		boxTitle30000.setText(Html.fromHtml(getString(R.string.buy30000v)));	
		
		box30000.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	    Product pk = products.get(4);
     		        startPurchase(Coin3Buy.this, pk);
            	}  
        	});
		
		// 상품 목록 보이기  (포인트 100000)
		LinearLayout box100000 = (LinearLayout)findViewById(R.id.buy100000);
		TextView boxTitle100000 = (TextView)findViewById(R.id.txt100000);
		priceLabel100000 = (TextView)findViewById(R.id.txt100000pp);
				
		boxTitle100000.setText(Html.fromHtml(getString(R.string.buy100000v)));	
		
		box100000.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	  Product pk = products.get(5);
       		      startPurchase(Coin3Buy.this, pk);
            	}  
        	});
		
		// 공지 표시하기
		BillNoticeTask NoticeTask = new BillNoticeTask();
		// Started before billing setup, so the notice request runs whether or not the bind below
		// returns from onCreate early.
		NoticeTask.execute();
		
		// 구글 결제 초기화	
		Activity billingActivity = activity;
		PurchasesUpdatedListener updatedListener = purchaseListener;
		// purchaseListener is a field initializer, so it is already set by the time onCreate runs
		// and this check passes.
		if (billingActivity == null) {
			throw new IllegalArgumentException("Please provide a valid Context.");
		}
		if (updatedListener == null) {
			throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
		}
		// Stored in billingClient so GooglePayTask and handlePurchase reuse this single instance.
		BillingClientImpl client = new BillingClientImpl(true, billingActivity, updatedListener);
		billingClient = client;
		
		// 빌링 라이브 서비스 커넥션 연결
		BillingSetupListener setupListener = new BillingSetupListener(this);
		BillingResult setupResult;
		// Setup ends with one preset result from s handed to setupListener at the end, except when
		// the service bind succeeds, which returns before that call.
		if (client.isReady()) {
			b_2.c("BillingClient", "Service connection is valid. No need to re-initialize.");
			setupResult = s.i;
		} else {
			// State 1 takes the already-connecting branch and 3 the closed branch, both without
			// touching the connection; any other value starts a new connection.
			int clientState = client.a;
			if (clientState == 1) {
				b_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
				setupResult = s.c_4;
			} else if (clientState == 3) {
				b_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
				setupResult = s.j;
			} else {
				// Marked 1 before binding so a second setup call during the bind takes the
				// already-connecting branch; it is put back to 0 below when no bind succeeds.
				client.a = 1;
				
				// 구매 갱신 브로드캐스트 수신 등록
				v broadcastManager = client.d;
				w updateReceiver = broadcastManager.b;
				Context receiverContext = broadcastManager.a;
				// The purchase-update receiver is registered at most once per client: its flag is
				// set right after registering, so a repeated setup skips registration.
				IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				if (!updateReceiver.b) {
					receiverContext.registerReceiver(updateReceiver.c_4.b, filter);
					updateReceiver.b = true;
				}
				
				b_2.c("BillingClient", "Starting in-app billing setup.");
				// The connection object is built with setupListener before binding because
				// bindService reports the connection to this object.
				client.g = client.new a_2(setupListener, null);
				
				// 플레이 스토어의 결제 서비스에 연결
				Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				serviceIntent.setPackage("com.android.vending");
				// Asks the package manager which service answers the billing bind action in the
				// Play Store package; only the first match is used, and a match from another
				// package or without a class name falls through to the unavailable result.
				List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(serviceIntent, 0);
				if (services != null && !services.isEmpty()) {
					ServiceInfo serviceInfo = services.get(0).serviceInfo;
					if (serviceInfo != null) {
						String packageName = serviceInfo.packageName;
						String className = serviceInfo.name;
						String logMessage;
						if ("com.android.vending".equals(packageName) && className != null) {
							ComponentName componentName = new ComponentName(packageName, className);
							Intent bindIntent = new Intent(serviceIntent);
							bindIntent.setComponent(componentName);
							bindIntent.putExtra("playBillingLibraryVersion", client.b);
							// Flag 1 is Context.BIND_AUTO_CREATE. A true result returns from
							// onCreate at once without calling onBillingSetupFinished here; a
							// false one is logged as blocked and falls through to the reset below.
							if (client.e.bindService(bindIntent, client.g, 1)) {
								b_2.c("BillingClient", "Service was bonded successfully.");
								return;
							}
							logMessage = "Connection to Billing service is blocked.";
						} else {
							logMessage = "The device doesn't have valid Play Store.";
						}
						b_2.f("BillingClient", logMessage);
					}
				}
				// Every path that did not bind ends here: the state goes back to 0 so a later
				// setup can try again, and setupListener receives s.b.
				client.a = 0;
				b_2.c("BillingClient", "Billing service unavailable on device.");
				setupResult = s.b;
			}
		}
		setupListener.onBillingSetupFinished(setupResult);
	}

	/**
	 * Reloads the balance on each return to the screen and sets the main screen's refresh flag,
	 * which onPause clears, so the flag stays true only while this screen is in front.
	 */
	@Override
	public void onResume() {
	   super.onResume();

	   // 포인트 보유량 표시하기
	   PointLoadTask loadTask = new PointLoadTask();
	   loadTask.execute();
	   
	   // 포인트 값 갱신 신호
	   MainAc.isRefreshPending = true;
	}
	
	/**
	 * While purchasing is true, back opens a confirmation: the exit button finishes the activity
	 * and the other button only closes the dialog, leaving the flow running; otherwise back
	 * behaves normally.
	 */
	@Override
	public void onBackPressed() {
	        if(purchasing == true) {	       		 
	       		 // 확인창 표시
	       		 AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);       		 
           		 builder.setTitle(R.string.confirm);
           		 builder.setMessage(R.string.exit_bill);
           		 builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
 	        	 public void onClick(DialogInterface dialog, int which) {
 	        		  finish();
 	        	 }
           		 })
                  .setNegativeButton(R.string.bill_ahead, new DialogInterface.OnClickListener() {
                	  public void onClick(DialogInterface dialog, int which) {
                          // 결재 덜 났음
                      }
                  });        
	       		 
	       		// 창을 표시
                builder.show();	
	        } else {
	        	// 창을 닫는다.
	        	super.onBackPressed();
	        }
	}
	
	@Override
	public void onDestroy() {
	   super.onDestroy();
		    
       // Dismisses the purchase dialog so it does not outlive the activity window; a task
       // finishing later finds it null and skips its own dismiss.
       if(progressDialog != null) {
      	 progressDialog.dismiss();
      	 progressDialog = null;
       }
	}
	
	@Override
	public void onPause() {
		super.onPause();  
		
		// 포인트 값 갱신 신호
		MainAc.isRefreshPending = false;
	}
	
	/// 결제 클라이언트 처리 ///////////////////////////////////////////
	public static void startPurchase(final Coin3Buy activity, Product product) {
		// Static entry point for every package box: it marks the flow as running, shows a message
		// for a null product, and otherwise starts GooglePayTask on an inner instance of the given
		// activity.
		activity.purchasing = true;
		
		if (product == null) {
		    AppUtil.showMessage(activity, activity.getString(R.string.not_product));
		    return;
		}
		
		activity.new GooglePayTask(product).execute();
	}
	
	/**
	 * One purchasable package; skuDetails must be set before GooglePayTask can launch the buy
	 * flow, because a null value ends the task with an error dialog.
	 */
	public class Product {		
 		public String productCode;
 		public String title;
 		public String money; 
 		public String point;  
 		public SkuDetails skuDetails; // 구글 상품 정보
	}
	
	// 구글 결제를 결제정보를 통합 저장합니다.
    public class GooglePayTask extends AsyncTask<String, String, String> {
        /**
         * First step of a purchase: shows the blocking dialog, registers a pre-order on the
         * server, and if the server accepts it launches the buy flow for the product's SkuDetails;
         * fields written in doInBackground are read in onPostExecute after it returns.
         */
        public final Coin3Buy parent = Coin3Buy.this;
    	public JSONObject response = null;
    	public int success;  
    	public String orderNo;  
    	public String message;  
    	public final Product product;  
    	
    	public GooglePayTask(Product pk) {	  
    		this.product = pk;
        }
    	
        @Override
        public void onPreExecute() {
            super.onPreExecute();
          
            // Created non-cancelable, so it stays up until a later step of the flow or onDestroy
            // dismisses it.
            progressDialog = ProgressDialog.show(Coin3Buy.this, "", getString(R.string.pay_ing), false, false);
        }
 
        @Override
        public String doInBackground(String... params) {           
           // 저장할 변수 설정
            String userSno = AppUtil.getPref(context, "user_sno");
            String userUuid = AppUtil.getPref(context, "user_uuid");
            String product_money = product.money;
            String product_point = product.point;
            String product_name = product.title; 
            
            HashMap<String, String> postParams = new HashMap<String, String>();                 
            postParams.put("product_code", this.product.productCode);
            postParams.put("product_money", product_money);
            postParams.put("product_point", product_point);
            postParams.put("product_name", product_name); 
            postParams.put("user_sno", userSno);
            postParams.put("user_uuid", userUuid);
            postParams.put("pay_method", "G");
            
            StringBuilder sbParams = ApiClient.createQueryMulti(postParams, 
            		"user_device", "A",
					"user_app_code", "CS3");                

            // 전송하기           
    		response = ApiClient.postJson(context, "app1", sbParams, "/chat/payment_google_pre.php", postParams);

    		// success, message and order_no are read in that order, so a missing key stops the
    		// later reads and leaves those fields at their defaults, 0 or null.
    		if (response != null) {
            	try {
                	success = response.getInt("success");
                	message = response.getString("message");
                	orderNo = response.getString("order_no");
                } catch (JSONException e) {
                	e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Handles three outcomes in order: no response, a refused pre-order, and an accepted one,
         * which launches the buy flow.
         */
        @Override
        public void onPostExecute(String file_url) {
        	// 자료가 없으면 오류
        	if (response == null) {         		
       		    // 오류 전송	
       		    AppUtil.showToast(Coin3Buy.this, getString(R.string.internet_nogood));  
      
       		    // 프로그레스를 해제한다.
       		    if(progressDialog != null) { 
				 	 progressDialog.dismiss();			    	 		    	 
				}
        		
        		return;
        	} else {
	            	            	
	        	// 결제 실패
                if((success != 1) ||  (orderNo.equals(""))) {  
                	// The pre-order counts as failed unless success is 1 and order_no is
                	// non-empty; for example, success 1 with an empty order_no still fails. An
                	// empty server message is replaced by the generic HTTP error text.
                	if(message.equals("")) message = getString(R.string.http_error);
                	
              	    // 결제 처리 실패 얼럿창 처리를 한다.    
                    new AlertDialog.Builder(context, 3)
                    .setTitle(R.string.infor)
                    .setMessage(message)
                    .setPositiveButton(R.string.confirm, new Coin3ProgressDismissClick(this))
                    .show(); 
      
        		  return;
                }
        		        				        		
                /*     
                 * 구글 결제창을 호출합니다.
                 */
				SkuDetails sku = this.product.skuDetails;
				// The buy flow needs the SkuDetails for this package; without it the task stops
				// with an error dialog and does not dismiss progressDialog here.
				if (sku == null) {
					// 결제 실패
	                new AlertDialog.Builder(context)
	                .setTitle(R.string.infor)
	                .setMessage("결제 처리중 오류가 발생 하였습니다.")
	                .setPositiveButton(R.string.confirm, new Coin3SkuErrorClick(Coin3Buy.this))
	                .show();
	                return;
				}      

				ArrayList<SkuDetails> skuArrayList = new ArrayList<SkuDetails>();  
				skuArrayList.add(sku);  

				// 결제 파라미터 검증
				if (skuArrayList.isEmpty()) {
					throw new IllegalArgumentException("SkuDetails must be provided.");
				}
				// With the single SKU added above, only the null check applies here; the same-type
				// and same-package checks run only for more than one SKU.
				for (SkuDetails details : skuArrayList) {
					if (details == null) {
						throw new IllegalArgumentException("SKU cannot be null.");
					}
				}
				if (skuArrayList.size() > 1) {
					SkuDetails firstSku = skuArrayList.get(0);
					String firstType = firstSku.getType();
					for (SkuDetails details : skuArrayList) {
						if (!firstType.equals(details.getType())) {
							throw new IllegalArgumentException("SKUs should have the same type.");
						}
					}
					String firstPackage = firstSku.d();
					if (TextUtils.isEmpty(firstPackage)) {
						for (SkuDetails details : skuArrayList) {
							if (!TextUtils.isEmpty(details.d())) {
								throw new IllegalArgumentException("All SKUs must have the same package name.");
							}
						}
					} else {
						for (SkuDetails details : skuArrayList) {
							if (!firstPackage.equals(details.d())) {
								throw new IllegalArgumentException("All SKUs must have the same package name.");
							}
						}
					}
				}

				// Parameters for a plain one-time buy: no account or profile id, no SKU to replace
				// and no old token, proration 0 and the vr flag off, with the single SKU in f.
				BillingFlowParams mBillingFlowParams = new BillingFlowParams(null);
				mBillingFlowParams.a = null;
				mBillingFlowParams.d = null;
				mBillingFlowParams.b = null;
				mBillingFlowParams.c = null;
				mBillingFlowParams.e = 0;
				mBillingFlowParams.f = skuArrayList;
				mBillingFlowParams.g = false;
				
				BillingClientImpl client = (BillingClientImpl) billingClient;
				Activity payActivity = activity;
				BillingResult result;
				// Labeled block: a successful launch breaks out before client.c, while every
				// failure result, including a client that is not ready, is passed to client.c at
				// the end.
				launch: {
					if (client.isReady()) {
						ArrayList<SkuDetails> skuList = new ArrayList<SkuDetails>();
						skuList.addAll(mBillingFlowParams.f);
						SkuDetails details = skuList.get(0);
						String skuType = details.getType();
						// Checks run in order and the first unsupported feature sets the result:
						// subscription type, then SKU replacement, then extra buy-intent params.
						if (skuType.equals("subs") && !client.h) {
							b_2.f("BillingClient", "Current client doesn't support subscriptions.");
							result = s.l;
						} else {
							boolean isSkuUpdate = mBillingFlowParams.b != null;
							if (isSkuUpdate && !client.i) {
								b_2.f("BillingClient", "Current client doesn't support subscriptions update.");
								result = s.m;
							} else {
								// allHavePackage is true only when every SKU has a non-empty d();
								// with a, d, e and g unset here, hasExtraParams reduces to that
								// value, so a single SKU with a non-empty d() requires client.j.
								boolean allHavePackage = true;
								for (SkuDetails item : mBillingFlowParams.f) {
									if (item.d().isEmpty()) {
										allHavePackage = false;
										break;
									}
								}
								boolean hasExtraParams = mBillingFlowParams.g || mBillingFlowParams.a != null
										|| mBillingFlowParams.d != null || mBillingFlowParams.e != 0 || allHavePackage;
								if (hasExtraParams && !client.j) {
									b_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
									result = s.g;
								} else {
									// Builds a log label from each SkuDetails toString joined by
									// commas; two entries give "A, B", with no trailing separator.
									String skuNames = "";
									for (int i = 0; i < skuList.size(); i++) {
										skuNames = skuNames + skuList.get(i);
										if (i < skuList.size() - 1) {
											skuNames = skuNames + ", ";
										}
									}
									b_2.c("BillingClient", "Constructing buy intent for " + skuNames + ", item type: " + skuType);
									
									Callable callable;
									// When client.j is set, a Bundle of extra params goes to
									// callable k; optional keys are added only for set values, so
									// this plain buy sends the version string plus whatever token,
									// package name and pending flag the SKU or client provides.
									if (client.j) {
										boolean pendingSupported = client.k;
										boolean pendingEnabled = client.n;
										String libraryVersion = client.b;
										Bundle extraParams = new Bundle();
										extraParams.putString("playBillingLibraryVersion", libraryVersion);
										if (mBillingFlowParams.e != 0) {
											extraParams.putInt("prorationMode", mBillingFlowParams.e);
										}
										if (!TextUtils.isEmpty(mBillingFlowParams.a)) {
											extraParams.putString("accountId", mBillingFlowParams.a);
										}
										if (!TextUtils.isEmpty(mBillingFlowParams.d)) {
											extraParams.putString("obfuscatedProfileId", mBillingFlowParams.d);
										}
										if (mBillingFlowParams.g) {
											extraParams.putBoolean("vr", true);
										}
										if (!TextUtils.isEmpty(mBillingFlowParams.b)) {
											extraParams.putStringArrayList("skusToReplace",
													new ArrayList<String>(Arrays.asList(new String[]{mBillingFlowParams.b})));
										}
										if (!TextUtils.isEmpty(mBillingFlowParams.c)) {
											extraParams.putString("oldSkuPurchaseToken", mBillingFlowParams.c);
										}
										if (pendingSupported && pendingEnabled) {
											extraParams.putBoolean("enablePendingPurchases", true);
										}
										if (!details.b.optString("skuDetailsToken").isEmpty()) {
											extraParams.putString("skuDetailsToken", details.b.optString("skuDetailsToken"));
										}
										if (!TextUtils.isEmpty(details.d())) {
											extraParams.putString("skuPackageName", details.d());
										}
										if (!TextUtils.isEmpty(null)) {
											extraParams.putString("accountName", null);
										}
										if (skuList.size() > 1) {
											ArrayList<String> additionalSkus = new ArrayList<String>(skuList.size() - 1);
											for (int i = 1; i < skuList.size(); i++) {
												additionalSkus.add(skuList.get(i).getSku());
											}
											extraParams.putStringArrayList("additionalSkus", additionalSkus);
										}
										// Picks the API level for the buy intent: 9 when client.k
										// is set, otherwise 7 with the vr flag and 6 without;
										// since g is false here, the choice is 9 or 6.
										int apiVersion = client.k ? 9 : mBillingFlowParams.g ? 7 : 6;
										callable = new k(client, apiVersion, details, skuType, mBillingFlowParams, extraParams);
									} else {
										// Without extra-param support, a SKU replacement uses j
										// and a plain buy uses m; b is null here, so m is chosen.
										callable = isSkuUpdate ? new j(client, mBillingFlowParams, details)
												: new m(client, details, skuType);
									}
									
									// client.d runs the callable with a 5000 ms limit, and get
									// waits up to the same 5000 ms for the Bundle; onPostExecute
									// runs on the main thread, so the wait happens there.
									Future future = client.d(callable, 5000L, null);
									try {
										Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
										// A non-zero response code becomes a BillingResult
										// carrying that code and the bundle's debug message; zero
										// takes the branch that reads BUY_INTENT from the bundle.
										int responseCode = b_2.a(buyBundle, "BillingClient");
										String debugMessage = b_2.e(buyBundle, "BillingClient");
										if (responseCode != 0) {
											b_2.f("BillingClient", "Unable to buy item, Error response code: " + responseCode);
											BillingResult.Builder resultBuilder = BillingResult.newBuilder();
											resultBuilder.a = responseCode;
											resultBuilder.b = debugMessage;
											result = resultBuilder.build();
										} else {
											// 구글 결제창 띄우기
											Intent intent = new Intent(payActivity, ProxyBillingActivity.class);
											// The buy screen opens through ProxyBillingActivity
											// with the PendingIntent and client.p as
											// result_receiver; the task then leaves the block with
											// the progress dialog still showing.
											intent.putExtra("result_receiver", client.p);
											intent.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
											payActivity.startActivity(intent);
											result = s.i;
											break launch;
										}
									} catch (TimeoutException | CancellationException e) {
										// A timeout or cancelled future gives s.k and any other
										// exception gives s.j; both are logged with the SKU list
										// and then passed to client.c.
										b_2.f("BillingClient", "Time out while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
										result = s.k;
									} catch (Exception e) {
										b_2.f("BillingClient", "Exception while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
										result = s.j;
									}
								}
							}
						}
					} else {
						// A client that is not ready gives s.j without building any buy intent.
						result = s.j;
					}
					client.c(result);
				}
				
	     }
      }
    }
    
    // 실제 구글 결제를 결제정보를 검색하고 등록합니다.
    public class GooglePayVerifyTask extends AsyncTask<String, String, String> {
        /**
         * Posts a completed purchase to the server and shows the result; execute must receive at
         * least seven params in this order: product code, order id, purchase JSON, signature,
         * token, payload and debug mode.
         */
        public final Coin3Buy parent = Coin3Buy.this;
    	public JSONObject response = null;
    	public int success;  
    	public String message;
    	public final Product product;  
    	
    	public GooglePayVerifyTask(Product pk) {	  
    		this.product = pk;
        }
    	
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
 
        @Override
        public String doInBackground(String... params) {           
           // 저장할 변수 설정
            String userSno = AppUtil.getPref(context, "user_sno");
            String userUuid = AppUtil.getPref(context, "user_uuid");
            String product_money = product.money;
            String product_point = product.point;
            String product_name = product.title; 
            
            HashMap<String, String> postParams = new HashMap<String, String>();                 
            postParams.put("product_code", params[0]);
            postParams.put("product_order", params[1]);
            postParams.put("product_json", params[2]);
            postParams.put("product_signature", params[3]);
            // order_no is sent empty, while the package money, point and name come from the
            // matched Product rather than from the params.
            postParams.put("order_no", "");
            postParams.put("pay_token", params[4]);
            postParams.put("pay_payolad", params[5]);
            postParams.put("debug_mode", params[6]);
            postParams.put("product_money", product_money);
            postParams.put("product_point", product_point);
            postParams.put("product_name", product_name); 
            postParams.put("user_sno", userSno);
            postParams.put("user_uuid", userUuid);
            
            StringBuilder sbParams = ApiClient.createQueryMulti(postParams, 
            		"user_device", "A",
					"user_app_code", "CS3");                

            // 전송하기           
    		response = ApiClient.postJson(context, "app1", sbParams, "/chat/payment_google_new.php", postParams);

    		// A missing success key throws before either field is set, leaving success at 0, so
    		// the failure dialog follows.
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
        public void onPostExecute(String file_url) {
        	// 프로그레스를 해제한다.
        	if(progressDialog != null) {
            	// The progress dialog from GooglePayTask is dismissed first, whatever the outcome.
            	progressDialog.dismiss();
        	}
        	
        	// 자료가 없으면 오류
        	if (response == null) {         		
   		    	// 오류 전송	
   		    	AppUtil.showToast(Coin3Buy.this, getString(R.string.internet_nogood));       				
        	} else {
	            // 결재가 종료 되었다.
                purchasing = false;	 
	            
	        	// purchasing is cleared only when a response arrived, so after a network failure
	        	// back still asks for confirmation; success 1 shows a non-cancelable completion
	        	// dialog, and any other value shows the failure dialog, both with the server's
	        	// message.
	        	if(success == 1) {
	        		String msg = message;				
	                
					// 거래가 끝났다.
					new AlertDialog.Builder(context, 3)
					.setTitle(R.string.pay_ok)
					.setCancelable(false)
					.setMessage(msg)
					.setPositiveButton(R.string.confirm, new Coin3BuyFinishClick(this))
					.show();	   
	        	} else {
	        		String msg = message;	        					 			
					
	        		// 포인트 지급에 오류가 발생 하였다.
					new AlertDialog.Builder(context, 3)
					.setTitle(R.string.pay_fail)
					.setMessage(msg)
					.setPositiveButton(R.string.confirm, new NoopCoin3VerifyClick(this))
					.show();				
	        	}				
        	}
       }
    }
    
    // 현재 가진 포인트를 가져옵니다.
    public class PointLoadTask extends AsyncTask<String, String, String> {
    	/**
    	 * Loads the balance each time onResume runs and shows it in pointText; the loading dialog
    	 * opened before the request is dismissed whatever the outcome.
    	 */
    	public JSONObject response = null;  
    	
    	public PointLoadTask() {	  
    		
        }
    	
        @Override
        public void onPreExecute() {
            super.onPreExecute();
         
            // 프로그레스를 표시한다.
            loadingDialog = ProgressDialog2.showProgress(Coin3Buy.this,
					true);		
        }
 
        @Override
        public String doInBackground(String... params) {
            // 서버에서 포인트 정보를 가져옵니다.
            String userSno = AppUtil.getPref(context, "user_sno");
            
            HashMap<String, String> postParams = new HashMap<String, String>();                 
            postParams.put("user_sno", userSno);
            postParams.put("user_uuid", AppUtil.getPref(context, "user_uuid"));
            postParams.put("user_device", "A");
            
            StringBuilder sbParams = ApiClient.createQuery(postParams,
                    "user_app_code", "CS3");                

            // 전송하기
    		JSONObject json = ApiClient.postJson(context, "app1", sbParams, "/chat/point_list.php", postParams);
    		response = json;
    		
    		// Only the success flag is read here; point_all is read later on the main thread from
    		// the stored response.
    		if (json != null) {
            	try {
                	loadResult = json.getInt("success");
                } catch (JSONException e) {
                	e.printStackTrace();
                }
        	}

            return null;
        }

        @Override
        public void onPostExecute(String sno) {      
        	// 로딩창 제거
		    if(loadingDialog != null) { 			    	
		    	loadingDialog.dismiss();			    	 		    	 
		    }
        	
            if (response == null) {            
            	AppUtil.showToast(Coin3Buy.this, getString(R.string.internet_nogood));
            } else {
            	if(loadResult == 1) {
                		try {
                			int point = response.getInt("point_all");
                			
                			// Formats with US digit grouping, so 12345 shows as "12,345", and
                			// stores the raw number under user_point.
                			pointText.setText(NumberFormat.getNumberInstance(Locale.US).format(point)); 
                			
                			// 포인트를 기록한다
                			AppUtil.setPref(context, "user_point", point); 
                		} catch (JSONException e) {
                			e.printStackTrace();
                		}
                }
            }
		          
       }
    }
    
 	// 서버에서 포인트 구매 안내 메시지를 가져옵니다.
    public class BillNoticeTask extends AsyncTask<String, String, String> {
        /**
         * Fetches the notice banner content once per onCreate using the stored user number, uuid
         * and sex; the fields are set in doInBackground and applied in onPostExecute.
         */
        public final Coin3Buy parent = Coin3Buy.this;
    	public JSONObject response = null;	  	
 
        @Override
        public String doInBackground(String... params) {   
            HashMap<String, String> postParams = new HashMap<String, String>();    
            postParams.put("user_sno", AppUtil.getPref(context, "user_sno"));
            postParams.put("user_uuid", AppUtil.getPref(context, "user_uuid"));
            postParams.put("user_sex", AppUtil.getPref(context, "user_sex"));
            postParams.put("user_device", "A");
            
            StringBuilder sbParams = ApiClient.createQuery(postParams,
                    "user_app_code", "CS3");

          // 전송하기
		  JSONObject json = ApiClient.postJson(context, "app1", sbParams, "/chat/bill_notice.php", postParams);
		  response = json;
			
		  // Keys are read in order, so a missing key stops the remaining reads and leaves those
		  // notice fields as they were.
		  if (json != null) {
    		  try {
    			  
    			int result = json.getInt("success");  
            	
            	noticeMessage = json.getString("message");
            	noticeBackColor = json.getString("backColor");
            	noticeLinkUrl = json.getString("linkUrl");
        		noticeViewOk = json.getBoolean("viewOk");
        		noticeTitle = json.getString("title");   
        		
        		// 남는 정보
        		String otherStore = json.getString("otherStore");      		
            } catch (JSONException e) {
            	  e.printStackTrace();
            }
        	}

            return null;
        }

      	
        /**
         * The banner changes only when a response arrived and viewOk is true: the background comes
         * from Color.parseColor with a value such as "#FFEEAA", the message is rendered as HTML,
         * and a click handler is attached only for a non-empty linkUrl.
         */
        @Override
        public void onPostExecute(String result) {      
        	// 공지를 표시할 수 있으면 보여준다.
        	if((response != null) && (noticeViewOk)) {
        		// 공지창 색상 변경
        		noticeLayout.setBackgroundColor(Color.parseColor(noticeBackColor)); 
        		
        		// 공지 내용은 HTML로 표시한다. <br/>는 한 줄 개행이다.
     		    noticeText.setText(Html.fromHtml(noticeMessage));
     		    
     		    if(!noticeLinkUrl.equals("")) {
     		    	noticeLayout.setOnClickListener(new Coin3LinkOpenClick(this));   
     		    }		    
        	}
        }
    }
    
   //// 빌링 라이브러리 처리 단계 //////////////////////////////////////// 
   public final PurchasesUpdatedListener purchaseListener =
     new PurchasesUpdatedListener() {
     // Receives the purchase updates from the billing client: on OK with a list, each purchase
     // goes to handlePurchase; on user cancel or any other code it dismisses the progress dialog
     // and shows a toast, leaving purchasing set.
     @Override
     public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
         int responseCode = billingResult.a;
         // OK with a null list falls through to the generic error branch, not to the cancel
         // branch.
         if ((responseCode == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
             for (Purchase purchase : purchases) {
             	handlePurchase(Coin3Buy.this, purchase);
             }
         } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
         	if (progressDialog != null) {
         		progressDialog.dismiss();
         	}
             // Handle an error caused by a user cancelling the purchase flow.
             AppUtil.showToast(activity, "사용자에 의해 결제가 취소 되었습니다.");
         } else {
         	if (progressDialog != null) {
         		progressDialog.dismiss();
         	}
             // Handle any other error codes.
             AppUtil.showToast(activity, "결제 처리중 오류가 발생 하였습니다."); 
         }
     }
   };
   
   // 결제 아이템 검증 
   public static void handlePurchase(Coin3Buy buy, Purchase purchase) {
       // Only the PURCHASED and PENDING states act; any other state returns with no change. A
       // purchased item is matched to a Product by productId and consumed through the client, and
       // the consume result goes to a PurchaseVerifyCallback holding the receipt fields.
       if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
		   String productCode = purchase.c.optString("productId");	
		   String orderId = purchase.c.optString("orderId");
		   String originalJson = purchase.a;
		   String signature = purchase.b;
		   String productDeveloper = purchase.c.optString("developerPayload");
		   String purchaseToken = purchase.getPurchaseToken();		
       	
       	// 결과 확인하고 상품을 제공한다.
			Product product = null;
			// Linear match on productCode; an id not in products returns silently, leaving the
			// progress dialog up and the purchase unconsumed.
			for (Product pk : buy.products) {
				if(pk.productCode.equals(productCode)) {
					product = pk;
					break;
				}
			}  
			if (product == null) {
				return;
			}
			
			// The token is read again for ConsumeParams, and a null token throws before anything
			// is sent.
			String consumeToken = purchase.getPurchaseToken();
			if (consumeToken == null) {
				throw new IllegalArgumentException("Purchase token must be set");
			}
			ConsumeParams consumeParams = new ConsumeParams(null);
			consumeParams.a = consumeToken;
			
			// 소비 결과는 PurchaseVerifyCallback이 처리한다.
			PurchaseVerifyCallback listener = new PurchaseVerifyCallback(buy, product, productCode, orderId,
					originalJson, signature, purchaseToken, productDeveloper);

			// A client that is not ready passes s.j straight to the callback.
			BillingClientImpl client = (BillingClientImpl) buy.billingClient;
			BillingResult consumeResult;
			if (!client.isReady()) {
				consumeResult = s.j;
			} else {
				// client.d runs c0 with a 30000 ms limit, and b0 is built with the same listener
				// and params; a non-null return ends the method here, leaving the listener call to
				// those objects, while a null return takes client.f() as the result.
				if (client.d(new c0(client, consumeParams, listener), 30000L, new b0(listener, consumeParams)) != null) {
					return;
				}
				consumeResult = client.f();
			}
			// On each path that does not return early, the callback receives the result together
			// with the token from consumeParams.
			listener.onConsumeResponse(consumeResult, consumeParams.a);

       } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
       	// 구매가 보류 상태임
       	buy.purchasing = false; // 결재 해제
       	// A pending purchase ends the flow on this screen: purchasing is cleared and the progress
       	// dialog dismissed before the explanation dialog, which is built on the static context
       	// rather than on buy.
       	if (buy.progressDialog != null) {
       		buy.progressDialog.dismiss();
       	}
       	
       	new AlertDialog.Builder(context)
       	.setTitle(R.string.infor)
       	.setMessage("구매가 즉시 승인되지 못하고 구글에 의해 보류 상태로 처리 되었습니다.\n구글에서 추가 검토후 승인 또는 환불 처리되니 잠시후 포인트 내역을 확인해 주세요.")
       	.setPositiveButton(R.string.confirm, new Coin3PurchaseErrorClick(buy))
       	.show();
       }
   }
}
