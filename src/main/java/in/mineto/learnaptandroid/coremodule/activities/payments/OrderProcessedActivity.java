/*
 * Shows the outcome of a course or collection purchase and hands the calling screen a result code.
 * A static launcher parks the purchased item in ActiveCourseManager or ActiveCollectionManager,
 * puts its slot index and the order details into intent extras, and starts this screen for result.
 * onCreate binds the views, sets one gateway flag from PAYMENT_GATEWAY, and then readIntent fills
 * the views from the parked item and starts the Picasso image loads. When a gateway flag is set,
 * updateScreen switches between the success and failure cards depending on whether orderStatusCode
 * equals "SUCCEEDED". The buttons and the back press all end in finish(), which turns that same
 * status code into the result.
 */
package in.mineto.learnaptandroid.coremodule.activities.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.Order;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.CircleTransform;
import in.mineto.learnaptandroid.coremodule.utilities.FacebookAppEventsTracker;

public class OrderProcessedActivity extends AppCompatActivity  {

    /**
     * Display strings taken from the Order, read only for PAYTM, RAZORPAY and TWOCHECKOUT.
     * TXNAMOUNT goes into the payment line in updateScreen, so "499" becomes "Payment of Rs. 499
     * successful".
     */
    String TXNAMOUNT;
    String TXNDATE;
    CardView cardViewSuccess;
    CardView cardViewFailed;
    RelativeLayout activityPayment;
    LinearLayout relativeHeader;
    RelativeLayout rlIconHolder;
    RelativeLayout rlHomeText;
    ImageView imageViewButtonUp;
    LinearLayout llPrgressHolder;
    View viewBlock6;
    LinearLayout llCardContentHolder;
    LinearLayout llStateNormal;
    TextView tvTitle;
    TextView tvOrderSecondaryStatus;
    TextView tvPrice;
    TextView tvFinalPrice;
    LinearLayout llStateNormal3;
    ImageView img;
    LinearLayout llCardContentHolder1;
    ImageView img1;
    ImageView imgOrderStatus;
    LinearLayout llStateNormal1;
    TextView tvPrice1;
    TextView tvStaticTxnID;
    LinearLayout llOrderNumber;
    TextView tvStaticOrderNumber;
    TextView tvOrderNumber;
    LinearLayout llDate;
    TextView tvStaticTxnDate;
    TextView tvTxnDate;
    RelativeLayout rlImgHolder;
    LinearLayout llReceiptBg;
    AppCompatImageView imgUser;
    TextView tvTitle3;
    TextView tvPrice3;
    View viewDivider;
    TextView tvRetry;
    LinearLayout llFailedResponseHolder;
    TextView tvSubTitle;
    TextView tvDescription;
    /**
     * Read from the OrderId extra only for the three card gateways. On the voucher path it stays
     * null, and the voucher branches hide tvSubTitle rather than print an order number.
     */
    String orderID;
    /**
     * Compared with "SUCCEEDED" by updateScreen, finish and trackPurchasedFacebookEvent, so any
     * other value counts as a failure everywhere. A null value makes each of those comparisons
     * throw NullPointerException.
     */
    String orderStatusCode;
    String orderStatusMessage;
    TextView tvErrorMessage;
    TextView tvOrderStatus;
    String errorMessage;


    /**
     * Slot in ActiveCollectionManager, read from the intent in readIntent. getActiveCollection
     * looks this slot up on every call, so an absent extra sends -1 to the manager.
     */
    private int activeCollectionIndex;
    Course course = null;
    /**
     * Read by getActiveCourse. Nothing in this class assigns it, so it keeps the int default of 0.
     */
    int activeCourseIndexIndex;

    /**
     * Set from the isCourse and iscollection extras. Each launcher sets only one of them, so a
     * screen started through a launcher has exactly one of them true. When both are false, most
     * branches fall through to the error_unknown toast.
     */
    private boolean activeCourse = false;
    private boolean activeCollection = false;

    /**
     * Opens this screen for a course order. The course is parked in ActiveCourseManager and only
     * its index travels in the intent. readIntent takes it back out, and onDestroy removes that
     * slot once the screen finishes. Request code 1000 lets the caller match the 1001/1002 result
     * that finish() sets. The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void launchOnCoursePaymentCompleted(Context context, Course course, Order order,
                                                      String orderStatusCode, String orderStatusMsg, String paymentGateway) {

        Intent intent = new Intent(context, OrderProcessedActivity.class);
        int newActiveCourseIndex = ActiveCourseManager.addNewActiveCourse(course);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, newActiveCourseIndex);
        intent.putExtra("TXNAMOUNT", order.getOrderTotalDisplay());
        intent.putExtra("TXNDATE", order.getDisplayDatetime());
        intent.putExtra("isCourse", true);
        intent.putExtra("OrderId", order.getCode());
        intent.putExtra("orderStatusCode", orderStatusCode);
        intent.putExtra("orderStatusMessage", orderStatusMsg);
        intent.putExtra("PAYMENT_GATEWAY", paymentGateway);
        ((Activity) context).startActivityForResult(intent, 1000);
    }

    /**
     * Works like the course launcher, except the collection goes into ActiveCollectionManager and
     * the flag extra is spelled "iscollection" in lowercase. That spelling must match what
     * readIntent reads. The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void launchOnCollectionPaymentCompleted(Context context, Collection collection, Order order,
                                                          String orderStatusCode, String orderStatusMsg, String paymentGateway) {
        Intent intent = new Intent(context, OrderProcessedActivity.class);
        int newActiveCollectionIndex = ActiveCollectionManager.addNewActiveCollection(collection);
        intent.putExtra(ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, newActiveCollectionIndex);
        intent.putExtra("TXNAMOUNT", order.getOrderTotalDisplay());
        intent.putExtra("TXNDATE", order.getDisplayDatetime());
        intent.putExtra("iscollection", true);
        intent.putExtra("OrderId", order.getCode());
        intent.putExtra("orderStatusCode", orderStatusCode);
        intent.putExtra("orderStatusMessage", orderStatusMsg);
        intent.putExtra("PAYMENT_GATEWAY", paymentGateway);
        ((Activity) context).startActivityForResult(intent, 1000);
    }

    /**
     * onCreate sets at most one of these from PAYMENT_GATEWAY. readIntent treats the first three
     * as gateway payments that carry an amount, a date and an order id. voucherCode changes which
     * texts are shown and hides the order number.
     */
    private boolean paytm = false;
    private boolean razorPay = false;
    private boolean twocheckout = false;
    private boolean voucherCode = false;

    private static final String SUCCESS = "SUCCESSFULL";
    private static final String FAILED = "FAILED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);
        bindViews();
        // Both launchers put PAYMENT_GATEWAY, but a missing or null value makes equals throw
        // NullPointerException. Any value other than the four listed leaves every flag false, and
        // the status cards are then never switched.
        if(getIntent().getStringExtra("PAYMENT_GATEWAY").equals("PAYTM")) {
            paytm = true;
        }else if(getIntent().getStringExtra("PAYMENT_GATEWAY").equals("RAZORPAY")){
            razorPay = true;
        } else if(getIntent().getStringExtra("PAYMENT_GATEWAY").equals("TWOCHECKOUT")){
            twocheckout = true;
        } else if(getIntent().getStringExtra("PAYMENT_GATEWAY").equals("VOUCHER_CODE")){
            voucherCode = true;
        }
        // readIntent must run after the flags are set, because it branches on them. It also needs
        // bindViews to have run first, since it writes into the bound views.
        readIntent();
        setClickListener();

        // Runs after readIntent because it needs orderStatusCode, the type flags and course to be
        // filled in.
        trackPurchasedFacebookEvent();
    }


    private void bindViews() {
        cardViewSuccess = findViewById(R.id.cardViewSuccess);
        cardViewFailed = findViewById(R.id.cardViewFailed);
        activityPayment = findViewById(R.id.activity_payment);
        relativeHeader = findViewById(R.id.relative_header);
        rlIconHolder = findViewById(R.id.rl_icon_holder);
        rlHomeText = findViewById(R.id.rl_homeText);
        imageViewButtonUp = findViewById(R.id.imageView_button_up);
        llPrgressHolder = findViewById(R.id.ll_prgress_holder);
        viewBlock6 = findViewById(R.id.view_block_6);
        llCardContentHolder = findViewById((R.id.ll_card_content_holder));
        llStateNormal = findViewById(R.id.ll_state_normal);
        tvTitle = findViewById(R.id.tvTitle);
        tvOrderSecondaryStatus = findViewById(R.id.tvOrderSecondaryStatus);
        // tvPrice and tvFinalPrice are both bound to R.id.tv_final_price, so they refer to one
        // TextView. The price written through tvPrice shows there.
        tvPrice = findViewById(R.id.tv_final_price);
        tvFinalPrice = findViewById(R.id.tv_final_price);
        llStateNormal3 = findViewById(R.id.ll_state_normal3);
        img = findViewById(R.id.img);
        llCardContentHolder1 = findViewById(R.id.ll_card_content_holder1);
        img1 = findViewById(R.id.img1);
        imgOrderStatus = findViewById(R.id.imgOrderStatus);
        llStateNormal1 = findViewById(R.id.ll_state_normal1);
        tvPrice1 = findViewById(R.id.tvPrice1);
        tvStaticTxnID = findViewById(R.id.tv_static_txnID);
        llOrderNumber = findViewById(R.id.ll_orderNumber);
        tvStaticOrderNumber = findViewById(R.id.tv_static_ordernumber);
        tvOrderNumber = findViewById(R.id.tv_orderNumber);
        llDate = findViewById(R.id.ll_date);
        tvStaticTxnDate = findViewById(R.id.tv_static_txnDate);
        tvTxnDate = findViewById(R.id.tv_txnDate);
        rlImgHolder = findViewById(R.id.rl_img_holder);
        llReceiptBg = findViewById(R.id.ll_receipt_bg);
        imgUser = findViewById(R.id.img_user);
        llStateNormal = findViewById(R.id.ll_state_normal);
        tvTitle3 = findViewById(R.id.tv_Title);
        tvPrice3 = findViewById(R.id.tv_Price);
        viewDivider = findViewById(R.id.view_divider);
        tvRetry = findViewById(R.id.tv_retry);
        llFailedResponseHolder = findViewById(R.id.ll_FailedResponse_Holder);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        tvErrorMessage = findViewById(R.id.tvErrorMessage);
        tvOrderStatus = findViewById(R.id.tvOrderStatus);
        tvDescription = findViewById(R.id.tvDescription);
        rlPlayButton = findViewById(R.id.relativePlay);
    }

    RelativeLayout rlPlayButton;
    /**
     * Wires three taps. The back icon goes through onBackPressed and so ends in finish and its
     * result. Play opens the purchased item's own screen and then closes this one, while Retry
     * only closes it, leaving the caller to act on the result code. If neither type flag is set,
     * both Play and Retry show error_unknown and the screen stays open.
     */
    private void setClickListener() {
        rlIconHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderProcessedActivity.this.onBackPressed();
            }
        });

        rlPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeCollection) {
                    // getActiveCollection reads the manager slot again at the moment of the tap,
                    // so the slot must still hold the collection then.
                    getActiveCollection().launchCollectionScreenFromResponse(OrderProcessedActivity.this);
                    finish();
                } else if (activeCourse) {
                    course.launchScreenCourseFromResponse(OrderProcessedActivity.this);
                    finish();
                } else {
                    Toast.makeText(OrderProcessedActivity.this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeCollection) {
                    finish();
                } else if (activeCourse) {
                    finish();
                } else {
                    Toast.makeText(OrderProcessedActivity.this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void readIntent() {
        // Voucher payments and unrecognised gateways take this branch and read only the status and
        // item-type extras. TXNAMOUNT, TXNDATE and orderID stay null.
        if(!paytm && !razorPay && !twocheckout){
            orderStatusCode = getIntent().getStringExtra("orderStatusCode");
            orderStatusMessage = getIntent().getStringExtra("orderStatusMessage");
            activeCourse = getIntent().getBooleanExtra("isCourse", false);
            activeCollection = getIntent().getBooleanExtra("iscollection", false);
        }
        else {
            orderStatusCode = getIntent().getStringExtra("orderStatusCode");
            orderStatusMessage = getIntent().getStringExtra("orderStatusMessage");
            TXNAMOUNT = getIntent().getStringExtra("TXNAMOUNT");
            TXNDATE = getIntent().getStringExtra("TXNDATE");
            orderID = getIntent().getStringExtra("OrderId");
            activeCourse = getIntent().getBooleanExtra("isCourse", false);
            activeCollection = getIntent().getBooleanExtra("iscollection", false);
        }

        if (activeCourse) {
            // Looks up the slot in activeCourseIndexIndex first. When the intent carries an index,
            // the lookup below replaces this result.
            course = this.getActiveCourse();
            // An index of -1 means the extra was absent. Otherwise the course is re-fetched from
            // the manager and its ongoing tasks are suspended. The slot is removed only when the
            // screen finishes, so a recreated screen finds the course again.
            int activeCourseIndex = getIntent().getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1);
            if (activeCourseIndex != -1) {
                course = ActiveCourseManager.getCourse(activeCourseIndex); //Got new reference for active course
                if (course != null) {
                    course.suspendAllOnGoingTask();
                }
            }
            // From here on, course must be non-null. The cached cover bitmap is shown at once and
            // is replaced when loadCoverImage's request completes.
            tvTitle.setText(course.getName());
            tvDescription.setText(course.getShortDescription());
            img.setImageBitmap(course.getCoverImageBitmap());
            tvOrderSecondaryStatus.setText(course.getName());
            course.setPriceInTextViews(tvPrice);
            tvOrderNumber.setText(orderID);
            tvTitle3.setText(course.getName());
            course.setPriceInTextViews(tvPrice3);

            // For a non-voucher order, orderID "A12" produces the subtitle "Order Number : A12".
            if(voucherCode){
                tvSubTitle.setVisibility(View.GONE);
            } else {
                tvSubTitle.setText("Order Number : "+orderID);
            }
            this.loadCoverImage();
            this.loadThumbImage();

        } else if (activeCollection) {
            // Falls back to -1 when the extra is absent. getActiveCollection then uses this value
            // for every lookup that follows.
            activeCollectionIndex = getIntent().getIntExtra(ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, -1);
            // Registers this screen on the collection object currently held in the manager slot.
            this.getActiveCollection().setAttachedCollectionResponseActivity(this);

            // -1 means the launcher's index extra was absent. The user sees a toast, and
            // onBackPressed closes the screen through finish, which still sets a result.
            if (activeCollectionIndex == -1) {
                Toast.makeText(this, "No active index available", Toast.LENGTH_LONG).show();
                this.onBackPressed();
            }
            tvTitle.setText(this.getActiveCollection().getName());
            this.getActiveCollection().setPriceInTextViews(tvPrice);
            tvOrderSecondaryStatus.setText(this.getActiveCollection().getName());
            tvDescription.setText(this.getActiveCollection().getShortDescription());
            tvOrderNumber.setText(orderID);
            tvTitle3.setText(this.getActiveCollection().getName());
            this.getActiveCollection().setPriceInTextViews(tvPrice3);

            if(voucherCode){
                tvSubTitle.setVisibility(View.GONE);
            } else {
                tvSubTitle.setText("Order Number : "+orderID);
            }

            this.loadCoverImage();
            this.loadThumbImage();
        } else {
            Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }

        // Only the four known gateways reach updateScreen. The success card is made visible first,
        // and updateScreen may then swap it for the failure card.
        if (paytm || razorPay || twocheckout || voucherCode) {

            cardViewSuccess.setVisibility(View.VISIBLE);
            updateScreen();
        }
    }

    /**
     * Switches every status view on one test: whether orderStatusCode equals "SUCCEEDED". Any
     * other value shows the failure card. It also overwrites the item name that readIntent placed
     * in tvOrderSecondaryStatus.
     */
    private void updateScreen() {

        if (orderStatusCode.equals("SUCCEEDED")) {
            cardViewSuccess.setVisibility(View.VISIBLE);
            cardViewFailed.setVisibility(View.GONE);
            tvSubTitle.setVisibility(View.VISIBLE);
            imgOrderStatus.setVisibility(View.VISIBLE);
            img1.setVisibility(View.GONE);
            tvOrderStatus.setText("Order Completed");
            if(voucherCode){
                tvOrderSecondaryStatus.setText(orderStatusMessage);
            }
            else {
                // Card gateways show the amount instead of the gateway's message, for example
                // "Payment of Rs. 499 successful".
                tvOrderSecondaryStatus.setText("Payment of Rs. "+TXNAMOUNT+" successful");
            }
            tvErrorMessage.setText("");
            tvErrorMessage.setVisibility(View.GONE);
        } else {
            cardViewFailed.setVisibility(View.VISIBLE);
            cardViewSuccess.setVisibility(View.GONE);
            tvSubTitle.setVisibility(View.VISIBLE);
            imgOrderStatus.setVisibility(View.GONE);
            img1.setVisibility(View.VISIBLE);
            tvOrderStatus.setText("Order Failed");
            if(voucherCode){
                tvOrderSecondaryStatus.setText(orderStatusMessage);
            }
            else {
                tvOrderSecondaryStatus.setText("Payment of Rs. "+TXNAMOUNT+" failed");
            }
            // On failure the gateway's message appears in tvErrorMessage. For vouchers the same
            // message also fills tvOrderSecondaryStatus.
            tvErrorMessage.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(orderStatusMessage);
        }
    }

    /**
     * Loads the item's thumbnail URL through CircleTransform into imgUser. A null or empty URL
     * skips the request entirely. A failed load leaves imgUser unchanged, because onBitmapFailed
     * does nothing.
     */
    private void loadThumbImage() {

        if (activeCourse) {
            if (course.getCoverImageThumbUrl() != null && course.getCoverImageThumbUrl().length() != 0) {
                Picasso.with(this).load(course.getCoverImageThumbUrl()).transform(new CircleTransform()).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imgUser.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        } else if (activeCollection) {
            if (getActiveCollection().getCoverImageThumbUrl() != null && getActiveCollection().getCoverImageThumbUrl().length() != 0) {

                Picasso.with(this).load(getActiveCollection().getCoverImageThumbUrl()).transform(new CircleTransform()).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imgUser.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        } else {
            Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads the same thumbnail URL as loadThumbImage, without cropping, into img. It then stores
     * the bitmap back on the course or collection through setCoverImageBitmap.
     */
    private void loadCoverImage() {

        /**
         * Cover image loading
         */
        if (activeCourse) {
            if (course.getCoverImageThumbUrl() != null && course.getCoverImageThumbUrl().length() != 0) {

                Picasso.with(this).load(course.getCoverImageThumbUrl()).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The bitmap is set on the view before the try block. If storing it or
                        // adjusting the view settings throws, the error is printed and the image
                        // stays visible.
                        img.setImageBitmap(bitmap);
                        try {
                            course.setCoverImageBitmap(bitmap);
                            img.setAdjustViewBounds(true);
                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        } else if (activeCollection) {
            if (getActiveCollection().getCoverImageThumbUrl() != null && getActiveCollection().getCoverImageThumbUrl().length() != 0) {
                Picasso.with(this).load(getActiveCollection().getCoverImageThumbUrl()).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        img.setImageBitmap(bitmap);
                        try {
                            // getActiveCollection runs when the image arrives, not when the
                            // request starts, so the bitmap goes to whatever the slot holds at
                            // that moment.
                            getActiveCollection().setCoverImageBitmap(bitmap);
                            img.setAdjustViewBounds(true);
                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        } else {
            Toast.makeText(this, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A course order's slot is kept through recreation and removed once the screen is done.
        if (isFinishing())
            ActiveCourseManager.removeCourse(getIntent().getIntExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, -1));
    }


    /**
     * Returns whatever the manager holds at activeCollectionIndex right now. No reference is
     * cached, so every caller in this class sees the current content of the slot.
     */
    public Collection getActiveCollection() {
        return ActiveCollectionManager.getCollection(activeCollectionIndex);
    }

    /**
     * Unlike getActiveCollection, this result is kept in the course field by readIntent, so later
     * code uses that reference rather than calling this method again.
     */
    public Course getActiveCourse() {
        return ActiveCourseManager.getCourse(activeCourseIndexIndex);
    }


    /**
     * Every exit reports a result: CheckoutActivity.ACTIVITY_RESULT_CODE_ORDER_SUCCEEDED for
     * "SUCCEEDED" and ACTIVITY_RESULT_CODE_ORDER_FAILED for anything else. Activity's own
     * onBackPressed calls finish(), so back presses are covered too. The result intent carries no
     * extras, and a null orderStatusCode throws NullPointerException here.
     */
    @Override
    public void finish() {
        Intent intent = new Intent(); // Create Intent
        if (orderStatusCode.equals("SUCCEEDED")) {
            setResult(CheckoutActivity.ACTIVITY_RESULT_CODE_ORDER_SUCCEEDED, intent);
        } else {
            setResult(CheckoutActivity.ACTIVITY_RESULT_CODE_ORDER_FAILED, intent);
        }

        super.finish();
    }

    private void trackPurchasedFacebookEvent() {
        // Reports a purchase only when orderStatusCode equals "SUCCEEDED". The collection is
        // looked up again from the manager, while the course comes from the field readIntent set.
        // A null item skips tracking.
        if (orderStatusCode.equals("SUCCEEDED")) {
            if (activeCollection) {
                Collection activeCollection = getActiveCollection();
                if (activeCollection != null) {
                    FacebookAppEventsTracker.trackPurchasedForCollection(this, activeCollection);
                }
            } else if (activeCourse) {
                Course activeCourse = course;
                if (activeCourse != null) {
                    FacebookAppEventsTracker.trackPurchasedForCourse(this, activeCourse);
                }
            }
        }
    }
}
