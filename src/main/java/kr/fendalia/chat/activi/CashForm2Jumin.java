/*
 * Runs a payout form where the user trades points for a transfer to a bank account. Each onResume
 * starts CashInfoTask, which fetches the point balance, any registered bank, the saved sex and the
 * bank list, then fills the views; until it returns, totalPoint is 0 and every amount is refused.
 * The call button validates the amount and, when no bank is registered, the bank and identity
 * fields, then confirms and starts CashSubmitTask. The cancel button confirms and starts
 * CashDeleteTask. All tasks share appContext and progressDialog, and the first two also share
 * response, successFlag and message.
 */
package kr.fendalia.chat.activi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.chat.listeners.CashForm2JuminFinishClick;
import app.chat.listeners.CashForm2JuminLoadClick;
import app.chat.listeners.CashForm2JuminSmsClick;
import app.chat.listeners.NoopCashForm2JuminClick;
import app.chat.listeners.NoopCashForm2SubmitClick;
import app.ui.widget.AgeAdapter;
import app.ui.widget.ProgressDialog2;

import app.net.ApiClient;
import app.util.AppUtil;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashForm2Jumin extends app.chat.listeners.BaseActivity {
	/**
	 * Static so the tasks and dialogs reach the current context; onCreate points it at this
	 * activity and onDestroy swaps it for the application context.
	 */
	public static Context appContext;
	/**
	 * Set by each task's onPreExecute and dismissed in its onPostExecute; a second task started
	 * before the first ends replaces the reference.
	 */
	public ProgressDialog2 progressDialog;

	public TextView pointText, point2Text;
	public LinearLayout bankInputLayout, bankInfoLayout;
	public Button callButton, cancelButton;

	public EditText birth1Input, birth2Input, accountInput, ownerInput, addressInput;

	/**
	 * Becomes "M" or "F" once the call button passes validation; CashInfoTask also loads it from
	 * the server's user_sex, and null means checkSexRadio leaves the radios alone.
	 */
	public String sex;
	
	/**
	 * Starts with only the placeholder item; each info load rebuilds the bank names after it.
	 */
	public AgeAdapter bankAdapter;
	public Spinner moneySpinner, bankSpinner;
	public TextView feeText, bankText;
	/**
	 * Written by CashInfoTask and CashSubmitTask on the background thread and read in their
	 * onPostExecute; null there means the request failed.
	 */
	public JSONObject response;
	/**
	 * The info load treats 1 as success, while the submit treats any value other than 0 as
	 * success; the field keeps its previous value when the success key cannot be read.
	 */
	public int successFlag = 0;
	/**
	 * selectedMoney holds the spinner text captured by the call button and is sent unchanged as
	 * cash_point.
	 */
	public String message, selectedMoney;
	/**
	 * An empty registeredBank means no bank is on file, so the form asks for bank details;
	 * bankName stays empty when one is registered.
	 */
	public String bankName, registeredBank;
	/**
	 * Balance from point_all, in the same unit as the spinner amounts before the ×10 conversion
	 * below.
	 */
	public int totalPoint = 0;
	/**
	 * Filled from cash_sno after a submit.
	 */
	public String cashSerial;
	public RadioButton maleRadio, femaleRadio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_form_jumin);

		((TextView) findViewById(R.id.txt_page_title)).setText(R.string.title_cash_input);
		((RelativeLayout) findViewById(R.id.lay_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		appContext = CashForm2Jumin.this;
		// Cleared before the first load so the call button validates the bank fields until
		// CashInfoTask reports a registered bank.
		registeredBank = "";
		bankInputLayout = (LinearLayout) findViewById(R.id.layId);
		bankInfoLayout = (LinearLayout) findViewById(R.id.layCancel);
		ScrollView scrollLayout = (ScrollView) findViewById(R.id.layScroll);
		pointText = (TextView) findViewById(R.id.txtPoint);
		point2Text = (TextView) findViewById(R.id.txtPoint2);

		accountInput = (EditText) findViewById(R.id.edtAccount);
		ownerInput = (EditText) findViewById(R.id.edtOwner);
		feeText = (TextView) findViewById(R.id.txtFee);
		bankText = (TextView) findViewById(R.id.txtBank);
        addressInput = (EditText) findViewById(R.id.edtAddress);
        birth1Input = (EditText) findViewById(R.id.edtBirth1);
        birth2Input = (EditText) findViewById(R.id.edtBirth2);

		maleRadio = (RadioButton) findViewById(R.id.radioSexM);
		femaleRadio = (RadioButton) findViewById(R.id.radioSexF);
		// the saved sex is restored on every click
		maleRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSexRadio(CashForm2Jumin.this);
				AppUtil.showToast(CashForm2Jumin.this, getString(R.string.str_sel_sex_no));
			}
		});
		femaleRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkSexRadio(CashForm2Jumin.this);
				AppUtil.showToast(CashForm2Jumin.this, getString(R.string.str_sel_sex_no));
			}
		});

		// Index 0 is a placeholder that the spinner listener and the call button treat as no
		// amount chosen; every later item must reduce to an integer once commas and the
		// space-plus-str_honey suffix are removed, or Integer.valueOf throws.
		AgeAdapter adapter = new AgeAdapter(this);
        String namevalue1 = getResources().getString(R.string.str_money);
        adapter.items.add(namevalue1);
        String namevalue2 = getResources().getString(R.string.str_money3);
		adapter.items.add(namevalue2);
        String namevalue3 = getResources().getString(R.string.str_money5);
		adapter.items.add(namevalue3);

        String namevalue4 = getResources().getString(R.string.str_money10);
		adapter.items.add(namevalue4);
        String namevalue5 = getResources().getString(R.string.str_money20);
		adapter.items.add(namevalue5);
        String namevalue6 = getResources().getString(R.string.str_money30);
		adapter.items.add(namevalue6);
        String namevalue7 = getResources().getString(R.string.str_money40);
		adapter.items.add(namevalue7);
        String namevalue8 = getResources().getString(R.string.str_money50);
		adapter.items.add(namevalue8);
        String namevalue9 = getResources().getString(R.string.str_money60);
		adapter.items.add(namevalue9);
        String namevalue10 = getResources().getString(R.string.str_money70);
		adapter.items.add(namevalue10);
        String namevalue11 = getResources().getString(R.string.str_money80);
		adapter.items.add(namevalue11);
        String namevalue12 = getResources().getString(R.string.str_money90);
		adapter.items.add(namevalue12);

        String namevalue13 = getResources().getString(R.string.str_money100);
		adapter.items.add(namevalue13);
        String namevalue14 = getResources().getString(R.string.str_money200);
		adapter.items.add(namevalue14);
        String namevalue15 = getResources().getString(R.string.str_money300);
		adapter.items.add(namevalue15);

		moneySpinner = (Spinner) findViewById(R.id.spnMoney);
		moneySpinner.setAdapter(adapter);
		moneySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 선택 이벤트
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the placeholder, so the fee line is cleared instead of parsed.
				if (position > 0) {
					String mValue = String.valueOf(moneySpinner.getSelectedItem());
					mValue = mValue.replace(",", "");
					mValue = mValue.replace(" " + getResources().getString(R.string.str_honey), "");
					int money = Integer.valueOf(mValue);
					// For example, an item that reduces to 3000 gives wonMoney 30000.
					int wonMoney = money * 10;
					// fee: 3% of the amount plus 10% of that, rounded to tens
					double economy;
					economy = (double) wonMoney * 0.03;
					// Worked: 30000 gives economy 900, 900 × 1.1 = 990, plus 5 is 995; the added 5
					// makes the truncation below round to the nearest ten.
					long n = Math.round(economy * 0.1 + economy) + 5;
					// n / 10 is integer division on a long, so 995 becomes 99 before Math.floor
					// ever runs, and the fee ss is 990.
					int ss = (int) (Math.floor(n / 10) * 10.0);

					// Shows the net payout, the amount minus the rounded fee minus a fixed 500, so
					// 30000 − 990 − 500 = 28,510, with the fee and the 500 passed into the
					// str_susu format below it.
					feeText.setText(Html.fromHtml(NumberFormat.getNumberInstance(Locale.US).format((wonMoney - ss - 500)) + getResources().getString(R.string.str_won) + "<br/><small>(" + String.format(getString(R.string.str_susu), NumberFormat.getNumberInstance(Locale.US).format(ss), "500") + ")</small>"));
				} else {
					feeText.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Only the placeholder is added here; the real bank names come from CashInfoTask.
		bankAdapter = new AgeAdapter(this);
		namevalue1 = getResources().getString(R.string.str_bank_do);
		bankAdapter.items.add(namevalue1);

		bankSpinner = (Spinner) findViewById(R.id.spnBank);
		bankSpinner.setAdapter(bankAdapter);

		callButton = (Button) findViewById(R.id.btnCall);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Captured here and read later by CashSubmitTask as cash_point.
				selectedMoney = String.valueOf(moneySpinner.getSelectedItem());
				AlertDialog.Builder dialog;

				// The checks run in order; the first one that fails shows a dialog whose button
				// returns focus to the related field, and the click ends there.
				if (String.valueOf(moneySpinner.getItemAtPosition(0)).equals(selectedMoney)) {
					dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.str_money_not);
					dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							moneySpinner.requestFocus();
						}
					});
					dialog.show();
					return;
				}

				int money = Integer.valueOf(selectedMoney.replace(",", "").replace(" " + getResources().getString(R.string.str_honey), ""));

				// Compares points, not won, against the balance from the last CashInfoTask; before
				// that load totalPoint is 0, so any positive amount is refused.
				if (money > totalPoint) {
					dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.str_money_over);
					dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							moneySpinner.requestFocus();
						}
					});
					dialog.show();
					return;
				}

                bankName = "";
				// With a bank already registered, the bank, account, owner, birth, sex and address
				// checks are all skipped and an empty bankName is sent.
				if (registeredBank.equals("")) {
					bankName = String.valueOf(bankSpinner.getSelectedItem());

					if (String.valueOf(bankSpinner.getItemAtPosition(0)).equals(bankName)) {
						dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.str_bank_not);
						dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bankSpinner.requestFocus();
							}
						});
						dialog.show();
						return;
					}

					if (ApiClient.textLength(accountInput) == 0) {
						dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.str_account_not);
						dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								accountInput.requestFocus();
							}
						});
						dialog.show();
						return;
					}

					if (ApiClient.textLength(ownerInput) == 0) {
						dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.str_owner_not);
						dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ownerInput.requestFocus();
							}
						});
						dialog.show();
						return;
					}

                    // Both birth fields must be non-empty; focus goes back to the first one
                    // whichever is missing.
                    if (ApiClient.textLength(birth1Input) == 0 || ApiClient.textLength(birth2Input) == 0) {
                        dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.str_real_jumin);
                        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                birth1Input.requestFocus();
                            }
                        });
                        dialog.show();
                        return;
                    }

                    if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
                        dialog = new AlertDialog.Builder(appContext).setMessage(R.string.str_sel_sex);
                        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                maleRadio.requestFocus();
                            }
                        });
                        dialog.show();
                        return;
                    }

                    if (ApiClient.textLength(addressInput) == 0) {
                        dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.infor).setMessage(R.string.str_real_address);
                        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addressInput.requestFocus();
                            }
                        });
                        dialog.show();
                        return;
                    }
				}

				// On the registered-bank path no radio check ran, so with neither radio checked
				// this yields "F" unless checkSexRadio had already set one from the loaded sex.
				if (maleRadio.isChecked()) sex = "M";
				else sex = "F";

				dialog = new AlertDialog.Builder(CashForm2Jumin.this, AlertDialog.THEME_HOLO_LIGHT);
				dialog.setTitle(R.string.confirm);
				dialog.setMessage(getString(R.string.cash_go_ok));
				dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request starts only after confirmation and sends the values captured
						// during validation along with the current field contents.
						new CashSubmitTask().execute();
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
		});

		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT);
				dialog.setTitle(getString(R.string.confirm));
				dialog.setMessage(getString(R.string.cash_delete_confirm));
				dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only after the user confirms the delete prompt; the negative button
						// just closes it.
						new CashDeleteTask().execute();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Raised while the activity is in front and cleared again in onPause.
		MainAc.isRefreshPending = true;
		// Reloading on every resume refreshes the balance and bank state, including after
		// returning from another screen.
		new CashInfoTask().execute();
	}

	@Override
	public void onBackPressed() {
		// Back asks before leaving; the negative button only closes the dialog and keeps the form
		// as filled.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle(R.string.confirm);
		dialog.setMessage(R.string.info_input_out);
		dialog.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton(R.string.gogo, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A task still running may read appContext, so it is handed the application instead.
		if (appContext == this) appContext = getApplicationContext();
	}

	@Override
	public void onPause() {
		super.onPause();
		MainAc.isRefreshPending = false;
	}

	/**
	 * Loads balance, registered bank, saved sex and bank list; the background step only parses
	 * into shared fields, and onPostExecute applies them to the views on the main thread.
	 */
	public class CashInfoTask extends AsyncTask<String, String, Object> {
		/**
		 * Typed reference to the outer activity for code that holds the task.
		 */
		public final CashForm2Jumin parent = CashForm2Jumin.this;
		@Override
		public Object doInBackground(String... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("user_sno", AppUtil.getStringPref(appContext, "user_sno"));
			ApiClient.putDeviceInfo(appContext, "user_uuid", paramMap, "user_uuid", "user_device", "A");
			// Same user, device and app-code parameters as the submit and delete requests.
			paramMap.put("user_app_code", "CS3");

			response = ApiClient.postForm(appContext, "app2", new StringBuilder(), "/chat/cash_korea_info.php", paramMap);

			if (response != null) {
				try {
					successFlag = response.getInt("success");

					message = response.getString("message");
					// Read last, so a missing success or message key leaves registeredBank at its
					// earlier value.
					registeredBank = response.getString("id_bank");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Object o) {
			// The dialog from onPreExecute is dismissed first, on every outcome.
			if (progressDialog != null) progressDialog.dismiss();

			// On a failed request only a toast is shown, and the views keep their previous
			// contents.
			if (response == null) {
				AppUtil.showToast(CashForm2Jumin.this, getString(R.string.internet_nogood));
			} else {
				if (successFlag == 1) {
					// A registered bank hides the input layout and shows its info rendered as
					// HTML; otherwise the inputs are shown again.
					if (!registeredBank.equals("")) {
						bankInputLayout.setVisibility(View.GONE);
						bankInfoLayout.setVisibility(View.VISIBLE);
						bankText.setText(Html.fromHtml(registeredBank));
					} else {
						bankInputLayout.setVisibility(View.VISIBLE);
						bankInfoLayout.setVisibility(View.GONE);
					}

					try {
						// Keys are read in order, so a missing key stops the rest of this block,
						// including the sex update and the bank list rebuild.
						totalPoint = response.getInt("point_all");
						int point2 = response.getInt("point_all2");
						pointText.setText(NumberFormat.getNumberInstance(Locale.US).format(totalPoint));
                        point2Text.setText(NumberFormat.getNumberInstance(Locale.US).format(point2));
                        // Also stores the balance in preferences under user_point.
                        AppUtil.savePref(appContext, "user_point", totalPoint);

						// The server's sex replaces any local choice and is pushed to the radios.
						sex = response.getString("user_sex");
						checkSexRadio(CashForm2Jumin.this);

						JSONArray bankList = response.getJSONArray("bank_list");
						// Entries from an earlier load are dropped, and the list is appended after
						// the placeholder. Each entry needs a bankname key.
						bankAdapter.items.subList(1, bankAdapter.items.size()).clear();
						for (int i = 0; i < bankList.length(); i++) {
							JSONObject bank = (JSONObject) bankList.get(i);
							bankAdapter.items.add(bank.getString("bankname"));
						}
						bankAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any success value other than 1 shows the server message, and the button
					// handler receives this task.
					new AlertDialog.Builder(CashForm2Jumin.this, AlertDialog.THEME_HOLO_LIGHT)
							.setTitle(R.string.infor)
							.setMessage(message)
							.setPositiveButton(R.string.confirm, new CashForm2JuminFinishClick(this))
							.show();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog2.showProgress(CashForm2Jumin.this, true);
		}
	}

	/**
	 * Leaves the radios as they are while sex is unset. Any other value than "F" checks the male
	 * radio.
	 */
	public static void checkSexRadio(CashForm2Jumin jumin) {
		if (jumin.sex == null) return;
		if (jumin.sex.equals("F")) jumin.femaleRadio.setChecked(true);
		else jumin.maleRadio.setChecked(true);
	}

	/**
	 * Sends the form: bank, account, owner, amount, sex, birth fields and address, plus the same
	 * user and device parameters as the other tasks.
	 */
	public class CashSubmitTask extends AsyncTask<String, String, Object> {
		public final CashForm2Jumin parent = CashForm2Jumin.this;
		@Override
		public Object doInBackground(String... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// Empty when a bank is already registered, since validation then skips the spinner.
			paramMap.put("cash_bank", bankName);
			ApiClient.putText(accountInput, paramMap, "cash_account");
			ApiClient.putText(ownerInput, paramMap, "cash_owner");
			paramMap.put("cash_point", selectedMoney);
			paramMap.put("auth_sex", sex);
			ApiClient.putText(birth1Input, paramMap, "auth_birth1");
			ApiClient.putText(birth2Input, paramMap, "auth_birth2");
			ApiClient.putText(addressInput, paramMap, "auth_address");

			paramMap.put("user_sno", AppUtil.getStringPref(appContext, "user_sno"));
			ApiClient.putDeviceInfo(appContext, "user_uuid", paramMap, "user_uuid", "user_device", "A");
			paramMap.put("user_app_code", "CS3");

			response = ApiClient.postForm(appContext, "app2", new StringBuilder(), "/chat/cash_form_korea.php", paramMap);
			if (response != null) {
				try {
					successFlag = response.getInt("success");
					message = response.getString("message");
					cashSerial = response.getString("cash_sno");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Object o) {
			if (progressDialog != null) progressDialog.dismiss();

			if (response == null) {
				AppUtil.showToast(CashForm2Jumin.this, getString(R.string.internet_nogood));
			} else {
				// Only 0 counts as failure here; any other success value takes the completion
				// branch.
				if (successFlag == 0) {
					new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
							.setTitle(R.string.fail)
							.setMessage(message)
							.setPositiveButton(R.string.confirm, new NoopCashForm2SubmitClick(this))
							.show();
				} else {
					// The second setTitle replaces the first, so str_complete is shown, and
					// setCancelable(false) leaves the button, whose handler gets this task, as the
					// only way out.
					new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
							.setTitle(R.string.infor)
							.setMessage(message)
							.setTitle(R.string.str_complete)
							.setCancelable(false)
							.setPositiveButton(R.string.confirm, new CashForm2JuminSmsClick(this))
							.show();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog2.showProgress(CashForm2Jumin.this, true);
		}
	}

	/**
	 * Unlike the other two tasks, keeps success and message in its own fields and returns the
	 * response, so onPostExecute tests its argument rather than the shared response.
	 */
	public class CashDeleteTask extends AsyncTask<String, String, Object> {
		public final CashForm2Jumin parent = CashForm2Jumin.this;
		public int success;
		public String message;

		@Override
		public Object doInBackground(String... params) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("user_sno", AppUtil.getStringPref(appContext, "user_sno"));
			ApiClient.putDeviceInfo(appContext, "user_uuid", paramMap, "user_uuid", "user_device", "A");
			paramMap.put("user_app_code", "CS3");

			JSONObject response = ApiClient.postForm(appContext, "app2", new StringBuilder(), "/chat/cash_korea_delete.php", paramMap);
			if (response != null) {
				try {
					// success stays 0 if the key is missing, which sends the result to the
					// non-success dialog.
					success = response.getInt("success");
					message = response.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Returning the object, not null, lets onPostExecute tell a failed request from a
			// received one.
			return response;
		}

		@Override
		public void onPostExecute(Object result) {
			if (progressDialog != null) progressDialog.dismiss();

			if (result == null) {
				AppUtil.showToast(CashForm2Jumin.this, getString(R.string.internet_nogood));
			} else {
				// Only 1 counts as success; that dialog can be closed only by its button, whose
				// handler receives this task.
				if (success == 1) {
					new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
							.setTitle(R.string.infor)
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(R.string.confirm, new CashForm2JuminLoadClick(this))
							.show();
				} else {
					new AlertDialog.Builder(appContext, AlertDialog.THEME_HOLO_LIGHT)
							.setTitle(R.string.infor)
							.setMessage(message)
							.setPositiveButton(R.string.confirm, new NoopCashForm2JuminClick(this))
							.show();
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog2.showProgress(CashForm2Jumin.this, true);
		}
	}
}
