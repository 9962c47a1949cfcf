/*
 * Runs the forgot-password screen, where the user enters an email and asks the server to send a
 * recovery mail. The activity adds the fragment on first creation and sends the Enter key to the
 * same handler as the send button, but only while that button is clickable. The fragment checks
 * the address format and connectivity, then calls resetPassword through RetrofitHelper.
 * setScreenMode freezes the form before the call, and both callbacks unfreeze it. A success shows
 * a dialog that can open the mail app, HTTP 400 marks the email as unregistered, and the field's
 * error text survives recreation through the saved-state bundle.
 */
package in.mineto.learnaptandroid.activities.startupscreens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.R;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecoverPasswordActivity extends AppCompatActivity {
	public static final String EXTRA_PREVIOUS_ATTEMPT_EMAIL = "lastEmail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}
		setContentView(R.layout.activity_recover_password);

		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment())
					.commit();
		}
	}

	/**
	 * No menu resource is inflated, so the menu starts with no items of its own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evt) {
		// Clickability doubles as the "no request in flight" flag, since FREEZE clears it, so
		// Enter cannot send twice. Enter is consumed even when nothing is sent.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			Fragment frg = getSupportFragmentManager().findFragmentById(R.id.container);
			if (frg instanceof PlaceholderFragment) {
				PlaceholderFragment placeholderFragment = (PlaceholderFragment) frg;
				if (placeholderFragment.textViewRecoverPassword.isClickable()) {
					placeholderFragment.recover_password_button_clicked();
				}
			}
			return true;
		}
		return super.onKeyUp(keyCode, evt);
	}

	public static class PlaceholderFragment extends Fragment {
		TextView textViewRecoverPassword;
		ProgressBar progressBar;
		TextInputLayout tlEmail;
		AppCompatEditText editTextEmail;
		ImageView imageViewButtonUp;

		/**
		 * Bundle key under which the field's error text is saved and restored.
		 */
		private static String EMAIL_ERROR = "emailError";

		public PlaceholderFragment() {
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			// An absent error is saved as an empty string. tlEmail must already be bound by
			// onCreateView for this to work.
			String error = tlEmail.getError() != null ? tlEmail.getError().toString() : "";
			outState.putString(EMAIL_ERROR, error);

			super.onSaveInstanceState(outState);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment object survives configuration changes, so a pending Retrofit callback
			// still updates this instance, whose view fields onCreateView binds again.
			setRetainInstance(true);
		}

		/**
		 * Must run only after tlEmail is bound, which is why onCreateView calls it last.
		 */
		public void restoreState(Bundle savedInstanceState) {
			if (savedInstanceState != null) {
				tlEmail.setError(savedInstanceState.getString(EMAIL_ERROR));
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_recover_password, container, false);

			textViewRecoverPassword = rootView.findViewById(R.id.textView_recoverPassword);
			tlEmail = rootView.findViewById(R.id.tl_email);
			editTextEmail = rootView.findViewById(R.id.editText_email);
			progressBar = rootView.findViewById(R.id.progressbar);
			imageViewButtonUp = rootView.findViewById(R.id.imageView_button_up);

			restoreState(savedInstanceState);
			return rootView;
		}
		@Override
		public void onViewCreated(final View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			// Prefills the address from the caller's extra and selects all of it, so typing
			// replaces it. requireNonNull throws if the fragment is detached.
			String email = Objects.requireNonNull(getActivity()).getIntent().getStringExtra(EXTRA_PREVIOUS_ATTEMPT_EMAIL);
			if (email != null) {
				editTextEmail.setText(email);
				editTextEmail.setSelection(0, email.length());
			}

			textViewRecoverPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recover_password_button_clicked();
				}
			});

			imageViewButtonUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});

		}
		/**
		 * Both checks run before branching, so a bad address shows its field error even when
		 * offline. Invalid and offline also shows the toast. Invalid and online shows only the
		 * field error.
		 */
		private void recover_password_button_clicked() {
			boolean isLocallyValid = isLocallyValidForm();
			boolean isDataAdapterOn = ForTrainertUtil.isDataAdapterOn(getActivity(), null);

			if (isLocallyValid && isDataAdapterOn) {
				// Freezing first makes the button unclickable, which also blocks the Enter path in
				// onKeyUp.
				setScreenMode(ScreenMode.FREEZE);

				String email = String.valueOf(editTextEmail.getText());

				RetrofitHelper.getRetrofitService(getActivity())
						.resetPassword(email, new Callback<JsonObject>() {
							@Override
							public void success(JsonObject _jsonObject, Response response) {
								try {
									// If "message" is missing or not a string, the exception is
									// logged and no dialog appears. The form is still unfrozen
									// below.
									String message = _jsonObject.get("message").getAsString();
									promptAcknowledgement(message);

								} catch (Exception e) {
									e.printStackTrace();
								}
								setScreenMode(ScreenMode.EDITING);
							}

							@Override
							public void failure(RetrofitError error) {
								//------------- Response Error ------------------

								if (error.getKind() == RetrofitError.Kind.HTTP
										&& error.getResponse().getStatus() == 400) {
									tlEmail.setError(tlEmail.getContext().getString(R.string.error_forgotPassword_email_notRegistered));
									//Synchronize focus and error display
									editTextEmail.setSelection(0, Objects.requireNonNull(editTextEmail.getText()).length());
								} else if (getView() != null) {
									ForTrainertUtil.handleDefaultRetrofitError(getActivity(), getView(), error);
								}
								setScreenMode(ScreenMode.EDITING);
							}
						});
			} else if (!isDataAdapterOn) {
				Toast.makeText(getContext(), getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_SHORT).show();
			}
		}
		private boolean isLocallyValidForm() {
			String email = String.valueOf(editTextEmail.getText());
			tlEmail.setError("");
			if(email.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$")) {
				return true;
			} else if(email.length() == 0) {
				tlEmail.setError(getString(R.string.error_forgotPassword_email_blank));
			} else {
				tlEmail.setError(getString(R.string.error_forgotPassword_email_format));
			}
			return false;
		}
		public void promptAcknowledgement(String message) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							// The positive button opens the mail app, which also closes this
							// screen.
							openEmailApp();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// The negative button just leaves the screen through the back action.
							Objects.requireNonNull(getActivity()).onBackPressed();
							break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message)
					.setPositiveButton("Open mailbox", dialogClickListener)
					.setNegativeButton("Dismiss", dialogClickListener)
					.setTitle(getString(R.string.forgotPassword_email_ack_title));
			builder.show();
		}

		private void openEmailApp() {
			try {
				// ACTION_MAIN with CATEGORY_APP_EMAIL launches the device's mail app. If none
				// exists, startActivity throws, and the catch shows a toast instead. Both paths
				// close this screen.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_APP_EMAIL);
				// Starts the mail app in its own task instead of on top of this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				Objects.requireNonNull(getActivity()).onBackPressed();
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Could not reach to the mail app.", Toast.LENGTH_LONG).show();
				Objects.requireNonNull(getActivity()).onBackPressed();
			}
		}

		enum ScreenMode {
			EDITING, FREEZE
		}
		/**
		 * FREEZE disables the button, shows progress and swaps the label. EDITING reverses each
		 * step. Any other value counts as frozen.
		 */
		private void setScreenMode(ScreenMode mode) {
			boolean isInFreezedState;
			switch (mode) {
				case FREEZE:
					isInFreezedState = true;
					textViewRecoverPassword.setClickable(false);
					textViewRecoverPassword.setText("Sending mail...");
					progressBar.setVisibility(View.VISIBLE);
					break;
				case EDITING:
					isInFreezedState = false;
					progressBar.setVisibility(View.GONE);
					textViewRecoverPassword.setText(R.string.forgotPassword_sendRecoveryEmail_text);
					textViewRecoverPassword.setClickable(true);
					break;
				default:
					isInFreezedState = true;

			}
			// Disabling the TextInputLayout blocks edits to the address while a request is
			// pending.
			tlEmail.setEnabled(!isInFreezedState);
		}
	}
}
