/*
 * Shows the checkout screen for one course or collection, picked by an index passed in the
 * launching Intent. It lets the user apply or clear a coupon and turns the purchase into a server
 * order. onCreate binds views, reads the Intent to fill the card and prices, then sets the
 * starting coupon and button layout; the isCourse and isCollection flags read there steer every
 * later branch. Proceed to pay creates an order over Retrofit and then starts, for a result, the
 * gateway activity chosen by the order's gateway code, while a fully prepaid coupon goes through a
 * redeem call instead. A success result from the gateway is passed back to this activity's caller
 * and the screen closes.
 */
package in.mineto.learnaptandroid.coremodule.activities.payments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Coupon;
import in.mineto.learnaptandroid.coremodule.models.CouponCodeApplyPreviewApiResponse;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.Order;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.models.payments.PaymentGateway;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.FacebookAppEventsTracker;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Class responsible for checkout.
 */
public class CheckoutActivity extends AppCompatActivity
        implements ApplyCouponCodeDialogFragment.ApplyCouponCodeListener{


    /**
     * Index into ActiveCourseManager read from the Intent, where -1 means no extra was passed; it
     * is also forwarded to the course payment gateway activity.
     */
    private int activeCourseIndex;
    /**
     * Index into ActiveCollectionManager read from the Intent, with -1 when the extra is missing;
     * it is forwarded to the gateway activity for collections.
     */
    private int activeCollectionIndex;

    /**
     * Order returned by the server in createOrder; startPayment reads its gateway code and passes
     * the whole order on, so it must be set before startPayment runs.
     */
    private Order currentOrder;
    /**
     * request code for starting the payment gateway activity for result
     */
    public static final int ACTIVITY_REQUEST_CODE_PAYMENT = 1000;

    /**
     * result code to return from Payment gateway activity
     */
    public static final int ACTIVITY_RESULT_CODE_ORDER_SUCCEEDED = 1001;

    /**
     * result code to error
     */
    public static final int ACTIVITY_RESULT_CODE_ORDER_FAILED = 1002;


    private Course course;
    private Collection collection;
    /**
     * Both flags are overwritten from the Intent in readIntent before any other code reads them,
     * so these starting values are never seen.
     */
    private boolean isCourse = false;
    private boolean isCollection = true;
    /**
     * Coupon code confirmed by the dialog, or null when none is applied; both order calls send it,
     * and it is cleared by the clear button or by reopening the dialog.
     */
    String appliedCouponCode;

    TextView tvCustomAppbarSubtitle;

    TextView tvCardTitle;

    TextView tvCardDescription;

    ImageView ivCardCoverImage;

    TextView tvFinalPrice;

    TextView tvCancelledPrice;

    TextView tvRevisedPrice;

    TextView tvCouponCodeSuccessMessageLine1;

    TextView tvCouponCodeSuccessMessageLine2;

    TextView tvCouponCode;

    LinearLayout llCouponCodeAppliedSection;

    LinearLayout llApplyCouponCodeButtonContainer;

    Button btnProceedToPay;

    Button btnRedeem;

    ImageView imgClear;

    LinearLayout llValidity;

    TextView tvValidity;


    /**
     * Order matters: views are bound before readIntent because readIntent writes into the card and
     * price views, and tracking runs last because it needs the course or collection already
     * loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        bindViews();
        readIntent();

        // we use it, so that soft keyboard does not open itself.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setupLayoutOnCreate();

        trackAddedToCartFacebookEvent();

    }

    /**
     * Starting state with no coupon: the apply button and Proceed to pay are shown, and the
     * applied section and Redeem are hidden. clearCouponCodeButtonClicked restores the same state.
     */
    private void setupLayoutOnCreate() {
        llApplyCouponCodeButtonContainer.setVisibility(View.VISIBLE);
        llCouponCodeAppliedSection.setVisibility(View.GONE);
        btnProceedToPay.setVisibility(View.VISIBLE);
        btnRedeem.setVisibility(View.GONE);
    }

    /**
     * Looks up each view by id in the activity_payment layout, so it must run after
     * setContentView.
     */
    private void bindViews() {
        tvCustomAppbarSubtitle = findViewById(R.id.tv_custom_appbar_subtitle);
        tvCardTitle = findViewById(R.id.tv_card_title);
        tvCardDescription = findViewById(R.id.tv_card_description);
        ivCardCoverImage = findViewById(R.id.iv_card_cover_image);
        tvFinalPrice = findViewById(R.id.tv_final_price);
        tvCancelledPrice = findViewById(R.id.tv_cancelled_price);
        tvRevisedPrice = findViewById(R.id.tv_revised_price);
        tvCouponCodeSuccessMessageLine1 = findViewById(R.id.tv_status);
        tvCouponCodeSuccessMessageLine2 = findViewById(R.id.tv_message);
        tvCouponCode = findViewById(R.id.tv_coupon_code);
        llCouponCodeAppliedSection = findViewById(R.id.ll_coupon_code_applied_section);
        llApplyCouponCodeButtonContainer = findViewById(R.id.ll_apply_coupon_code_button_container);
        btnProceedToPay = findViewById(R.id.btn_proceed_to_pay);
        btnRedeem = findViewById(R.id.btn_redeem);
        llValidity = findViewById(R.id.ll_validity);
        tvValidity = findViewById(R.id.tv_validity);

    }

    /**
     * Picks course or collection from the boolean extras "isCourse" and "iscollection", with
     * course winning if both are true. It loads the model from the matching manager by index and
     * fills the card and prices. With neither flag set it only shows an error toast and leaves
     * course and collection null.
     */
    private void readIntent() {

        isCourse = getIntent().getBooleanExtra("isCourse", false);
        isCollection = getIntent().getBooleanExtra("iscollection", false);

        if (isCourse) {
            this.activeCourseIndex = getIntent().getIntExtra(
                    ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1);

            // The default -1 means the extra was missing, so no lookup is made and course stays
            // null.
            if (this.activeCourseIndex != -1) {
                this.course = ActiveCourseManager.getCourse(this.activeCourseIndex);
                if (this.course != null) {
                    // stop the course's ongoing tasks
                    this.course.suspendAllOnGoingTask();
                }

            }

            //Set name ,description , image ,finalprice and cancelled price to card in checkout
            if (course != null) {
                setCardLayout(course.getName(), course.getShortDescription(), course.getCoverImageThumbUrl());
                course.setPriceInTextViews(tvFinalPrice, tvCancelledPrice);
            }
        }


        else if (isCollection) {
            this.activeCollectionIndex = getIntent().getIntExtra(
                    ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, -1);

            Collection collection = ActiveCollectionManager.getCollection(this.activeCollectionIndex);

            this.collection = collection;

            if (collection != null) {
                this.collection.setAttachedCollectionActivity(this);
                setCardLayout(this.collection.getName(), this.collection.getShortDescription(),
                        this.collection.getCoverImageThumbUrl());

                this.collection.setPriceInTextViews(tvFinalPrice, tvCancelledPrice);
            }

            // A missing collection index (-1) shows a toast and leaves the screen through
            // onBackPressed.
            if (this.activeCollectionIndex == -1) {
                Toast.makeText(this, "No active index available", Toast.LENGTH_LONG).show();
                this.onBackPressed();
            }
        } else {
            // Neither flag was passed, so nothing is loaded and the card keeps its layout
            // defaults.
            Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Writes the name to both the app bar subtitle and the card title. The validity row is
     * revealed only when the loaded course or collection has a non-null, non-empty
     * checkoutScreenValidityTitle. The cover image is fetched asynchronously through Picasso.
     */
    private void setCardLayout(String name, String description, String coverImageThumbUrl) {

        tvCustomAppbarSubtitle.setText(name);
        tvCardTitle.setText(name);
        tvCardDescription.setText(description);
        if (this.course != null){
            if (this.course.checkoutScreenValidityTitle != null){
                if (!this.course.checkoutScreenValidityTitle.equals("")){
                    this.llValidity.setVisibility(View.VISIBLE);
                    this.tvValidity.setText(this.course.checkoutScreenValidityTitle);
                }
            }
        }
        if (this.collection != null){
            if (this.collection.checkoutScreenValidityTitle != null){
                if (!this.collection.checkoutScreenValidityTitle.equals("")){
                    this.llValidity.setVisibility(View.VISIBLE);
                    this.tvValidity.setText(this.collection.checkoutScreenValidityTitle);
                }
            }
        }

        // A null URL skips the download and leaves the image view as laid out.
        if (coverImageThumbUrl != null) {

            Picasso.with(this)
                    .load(coverImageThumbUrl)
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The picture is shown before the model call below, so it appears even
                            // if that call throws.
                            ivCardCoverImage.setImageBitmap(bitmap);

                            try {
                                // we save bitmap in it's model;
                                // course is null when checking out a collection
                                course.setCoverImageBitmap(bitmap);

                                // An exception from the model call above skips these two scaling
                                // settings and is only printed by the catch.
                                ivCardCoverImage.setAdjustViewBounds(true);
                                ivCardCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed download leaves the image view unchanged.
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        }

    }

    /**
     * Undoes an applied coupon. It forgets the code, hides the revised price and applied section,
     * restores the full price text from the model, and swaps Redeem back to Proceed to pay.
     */
    public void clearCouponCodeButtonClicked(View v){
        appliedCouponCode = null;
        llCouponCodeAppliedSection.setVisibility(View.GONE);
        tvRevisedPrice.setVisibility(View.GONE);
        llApplyCouponCodeButtonContainer.setVisibility(View.VISIBLE);
        if (isCourse){
            tvFinalPrice.setText(course.getFinalPriceDisplayValue());
        }else if (isCollection){
            tvFinalPrice.setText(collection.getFinalPriceDisplayValue());
        }
        btnRedeem.setVisibility(View.GONE);
        btnProceedToPay.setVisibility(View.VISIBLE);
        // Clears only the strike-through bit that couponCodeAppliedSuccessfully set and keeps the
        // other paint flags; for example, flags 0x11 & ~0x10 leaves 0x01.
        tvFinalPrice.setPaintFlags(tvFinalPrice.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
    }

    /**
     * Logs the checkout analytics event, shows a progress dialog and asks the server for an order;
     * the createOrder callbacks dismiss the dialog.
     */
    public void proceedToPayBtnClicked(View v) {
        trackInitiatedCheckoutFacebookEvent();

        // show progress dialog as it takes time
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        createOrder();

    }

    /**
     * Shared by both pay buttons; each click replaces it with a new dialog, and the Retrofit
     * callbacks dismiss whichever one is current.
     */
    ProgressDialog progressDialog;
    /**
     * Reached when the applied coupon is prepaid; the order is created through the prepaid-coupon
     * endpoint instead of a payment gateway.
     */
    public void redeemBtnClicked(View v) {

        // show progress dialog as it takes time
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        createOrderForFullyPrepaidCouponCode();

    }

    /**
     * Resets appliedCouponCode so that only a code confirmed by the dialog is sent later. The
     * dialog fragment replaces the activity_payment container and reports back through
     * couponCodeAppliedSuccessfully.
     */
    public void applyCouponCodeButtonClicked(View v) {
        appliedCouponCode = null;
        if (isCourse){
            ApplyCouponCodeDialogFragment applyCouponCodeDialogFragment = ApplyCouponCodeDialogFragment.newInstanceForCourse(this.course.getId());
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_payment, applyCouponCodeDialogFragment).commit();
        }else if (isCollection){
            ApplyCouponCodeDialogFragment applyCouponCodeDialogFragment = ApplyCouponCodeDialogFragment.newInstanceForCollection(this.collection.getId());
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_payment, applyCouponCodeDialogFragment).commit();
        }
    }

    public void backBtnClicked(View v) {
        this.onBackPressed();
    }

    /**
     * The toolbar home button behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // we use it, so that soft keyboard does not open itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * On coming back to this screen, for example from the gateway activity, the user's details are
     * refreshed in the background.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        User.updateLiveUserDetailsInBackground(this);
    }

    /**
     * Only a success result from the activity started with ACTIVITY_REQUEST_CODE_PAYMENT is
     * forwarded: the same code goes to this activity's caller and checkout finishes. Any other
     * result keeps checkout open so the user can retry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CheckoutActivity.ACTIVITY_REQUEST_CODE_PAYMENT) {
            if (resultCode == CheckoutActivity.ACTIVITY_RESULT_CODE_ORDER_SUCCEEDED) {
                this.setResult(resultCode, new Intent());
                this.finish();
            }
        }
    }

    /**
     * Sends the item id, the type name "Collection" or "Course", and the coupon code (null when
     * none) to create an order; the gateway is launched only from the success callback.
     */
    private void createOrder() {

        int id = -1;
        String type = "";

        if (this.isCollection) {
            id = this.collection.getId();
            type = "Collection";
        } else if (this.isCourse) {
            id = this.course.getId();
            type = "Course";
        }

        RetrofitHelper.getRetrofitService(this).createOrder(id, type, this.appliedCouponCode, new Callback<Order>() {
            @Override
            public void success(Order order, Response response) {
                // The order is stored before startPayment because the gateway lookup reads
                // currentOrder.
                currentOrder = order;
                startPayment();
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // The Retrofit error message is shown as a toast, and no order is kept.
                Toast.makeText(CheckoutActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks id and type the same way as createOrder, but passes them as type, id, code and gets
     * back a Coupon status. On "SUCCEEDED" the loaded model launches its response screen with the
     * status and message. "FAILED" or any other status only closes the dialog.
     */
    private void createOrderForFullyPrepaidCouponCode() {

        int id = -1;
        String type = "";

        if (this.isCollection) {
            id = this.collection.getId();
            type = "Collection";
        } else if (this.isCourse) {
            id = this.course.getId();
            type = "Course";
        }

        RetrofitHelper.getRetrofitService(this).createOrderForFullyPrepaidCouponCode(type,id,this.appliedCouponCode,new Callback<Coupon>() {
            @Override
            public void success(Coupon coupon, Response response) {
                String status = coupon.getStatus();
                String message = coupon.getMessage();
                if (coupon.getStatus().equals("SUCCEEDED")){
                    progressDialog.dismiss();

                    if (isCourse){
                        CheckoutActivity.this.course.launchForCourseResponse(CheckoutActivity.this,status,message);
                    }
                    if (isCollection){
                        CheckoutActivity.this.collection.launchForCollectionResponse(CheckoutActivity.this,status,message);
                    }
                } else if (coupon.getStatus().equals("FAILED")) {
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(CheckoutActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Chooses the gateway launch for the item type loaded in readIntent.
     */
    private void startPayment() {
        if (this.isCourse) {
            startPaymentForCourse();
        } else if (this.isCollection) {
            startPaymentForCollection();
        }
    }


    /**
     * Maps the order's gateway code to an activity class; null means no screen exists for that
     * code, so only a toast is shown. Otherwise the gateway gets the course index, the whole order
     * and the isCourse flag. It is started for a result with ACTIVITY_REQUEST_CODE_PAYMENT so that
     * onActivityResult recognises it.
     */
    private void startPaymentForCourse() {
        Class targetActivity;
        targetActivity = PaymentGateway.getPaymentGatewayActivity(currentOrder.paymentGatewayCode);
        if (targetActivity == null) {
            Toast.makeText(CheckoutActivity.this, "Can't process payment at the moment.", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this,
                    targetActivity);

            intent.putExtra(
                    ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, this.activeCourseIndex);
            intent.putExtra("currentOrder", this.currentOrder);
            intent.putExtra("isCourse", true);
            startActivityForResult(intent, CheckoutActivity.ACTIVITY_REQUEST_CODE_PAYMENT);
        }
    }


    /**
     * Mirrors startPaymentForCourse for collections, sending the collection index and the
     * "isCollection" flag with the order.
     */
    private void startPaymentForCollection() {
        Class targetActivity;
        targetActivity = PaymentGateway.getPaymentGatewayActivity(currentOrder.paymentGatewayCode);
        if (targetActivity == null) {
            Toast.makeText(CheckoutActivity.this, "Can't process payment at the moment.", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this,
                    targetActivity);
            intent.putExtra(
                    ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, this.activeCollectionIndex);
            intent.putExtra("currentOrder", this.currentOrder);
            intent.putExtra("isCollection", true);
            startActivityForResult(intent, CheckoutActivity.ACTIVITY_REQUEST_CODE_PAYMENT);
        }
    }

    /**
     * Callback from the coupon dialog after a successful preview. It stores the code for the order
     * calls, hides the apply button, shows the server's two message lines and revised price, and
     * strikes through the original price. A coupon type code of exactly "prepaid" swaps Proceed to
     * pay for Redeem, so the redeem endpoint is used instead of a gateway.
     */
    @Override
    public void couponCodeAppliedSuccessfully(CouponCodeApplyPreviewApiResponse priceModel, String couponCode) {

        appliedCouponCode = couponCode;
        llApplyCouponCodeButtonContainer.setVisibility(View.GONE);

        llApplyCouponCodeButtonContainer.setVisibility(View.GONE);

        tvRevisedPrice.setVisibility(View.VISIBLE);
        llCouponCodeAppliedSection.setVisibility(View.VISIBLE);
        tvCouponCodeSuccessMessageLine1.setText(priceModel.getSuccessMessageLine1());
        tvCouponCodeSuccessMessageLine2.setText(priceModel.getSuccessMessageLine2());
        tvRevisedPrice.setText(priceModel.getSuccessRevisedPrice());
        // OR sets the strike-through bit without touching the others; for example, 0x01 | 0x10
        // gives 0x11.
        tvFinalPrice.setPaintFlags(tvFinalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // if coupon is fully prepaid
        // show redeem button
        // hide proceed to pay

        if (priceModel.getCouponCodeTypeCode().equals("prepaid")) {
            btnProceedToPay.setVisibility(View.GONE);
            btnRedeem.setVisibility(View.VISIBLE);
        }

    }

    /**
     * logs facebook InitiatedCheckout event
     */
    private void trackInitiatedCheckoutFacebookEvent() {

        // Collection is checked first and returns after logging, so at most one event is logged
        // per call. Nothing is logged when the matching model is null.
        if (this.isCollection) {

            if (this.collection != null) {
                FacebookAppEventsTracker.trackInitiatedCheckoutForCollection(this, this.collection);
                return;
            }
        }

        if (this.isCourse) {

            if (this.course != null) {
                FacebookAppEventsTracker.trackInitiatedCheckoutForCourse(this, this.course);
            }
        }

    }

    /**
     * logs facebook AddedToCart event
     */
    private void trackAddedToCartFacebookEvent() {

        // Called once from onCreate after readIntent, so the course or collection is already
        // loaded. The same collection-first, one-event rule as the checkout tracker applies.
        if (this.isCollection) {

            if (this.collection != null) {
                FacebookAppEventsTracker.trackAddedToCartForCollection(this, this.collection);
                return;
            }
        }

        if (this.isCourse) {

            if (this.course != null) {
                FacebookAppEventsTracker.trackAddedToCartForCourse(this, this.course);
            }
        }

    }
}
