/*
 * Binds one row of the user's order history. bindCRItem unwraps the Order from the recycler item
 * and always shows its transaction code. When the order has a product, it fills the title and
 * cover image from the first product, and the price, date and status message from the order. The
 * status message is coloured by whether the order succeeded. The Context passed to bindCRItem is
 * kept in a field and is what getResources returns, so colour lookups and image loading depend on
 * bindCRItem having run first.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Order;
import in.mineto.learnaptandroid.coremodule.utilities.CircleTransform;

public class MyOrdersViewHolder extends RecyclerView.ViewHolder {
    private static final String SUCCESS = "SUCCESSED";
    private static final String FAILED = "ORDER_FAILED_AT_PAYTM";
    LinearLayout llOrder;
    TextView tvStaticTxnID;
    TextView tvTxnID;
    LinearLayout llDate;
    TextView tvStaticTxnDate;
    TextView tvTxnDate;
    RelativeLayout rlImgHolder;
    LinearLayout llReceiptBg;
    AppCompatImageView imgUser;
    LinearLayout llStateNormal;
    TextView tvTitle;
    TextView tvPrice;
    View viewDivider;
    TextView tvMsg;
    /**
     * Reassigned on each bind; loadCoverImage reads the first product from it.
     */
    Order order;
    private Context context;


    public MyOrdersViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        llOrder = itemView.findViewById(R.id.ll_order);
        tvStaticTxnID = itemView.findViewById(R.id.tv_static_txnID);
        tvTxnID = itemView.findViewById(R.id.tv_txnID);
        llDate = itemView.findViewById(R.id.ll_date);
        tvStaticTxnDate = itemView.findViewById(R.id.tv_static_txnDate);
        tvTxnDate = itemView.findViewById(R.id.tv_txnDate);
        rlImgHolder = itemView.findViewById(R.id.rl_img_holder);
        llReceiptBg = itemView.findViewById(R.id.ll_receipt_bg);
        imgUser = itemView.findViewById(R.id.img_user);
        llStateNormal = itemView.findViewById(R.id.ll_state_normal);
        tvTitle = itemView.findViewById(R.id.tv_Title);
        tvPrice = itemView.findViewById(R.id.tv_Price);
        viewDivider = itemView.findViewById(R.id.view_divider);
        tvMsg = itemView.findViewById(R.id.tv_msg);
    }

    /**
     * item.getItem() must be an Order. The transaction code is set for every order. The other
     * fields are set only when the order has at least one product, and then only from the first
     * product; otherwise they are cleared.
     */
    public void bindCRItem(Context context, IWRecyclerItem item) {
        this.context = context;
        order = (Order) item.getItem();
        tvTxnID.setText(order.getCode());
        // Only the first product is shown even when the order holds several; the total and date
        // come from the order itself.
        if (order.getProducts().size() > 0) {
            tvTitle.setText(order.getProducts().get(0).getTitle());
            tvPrice.setText(String.valueOf(order.getOrderTotalDisplay()));
            tvTxnDate.setText(order.getDisplayDatetime());
            tvMsg.setText(order.getStatusMessage());
            loadCoverImage();
            // getResources returns the Context itself, and Context.getColor(int) exists only from
            // API 23, so on older devices the message keeps whatever text colour it already had.
            if (order.isSucceeded()) {
                if (Build.VERSION.SDK_INT >= 23)
                    tvMsg.setTextColor(getResources().getColor(R.color.colorSecondary));
            } else if (!order.isSucceeded()) {
                if (Build.VERSION.SDK_INT >= 23)
                    tvMsg.setTextColor(getResources().getColor(R.color.status_error));
            }
        } else {
            // Clearing every field stops a recycled holder from showing the previous order's
            // product, and the profile placeholder replaces its image.
            tvTitle.setText("");
            tvPrice.setText("");
            tvTxnDate.setText("");
            tvMsg.setText("");
            imgUser.setImageResource(R.drawable.imageprofile);
        }
    }

    /**
     * Loads only when the first product has a non-empty cover thumbnail URL. The circle-cropped
     * bitmap is set through a Target; on failure, or when there is no URL, the image view is not
     * changed here.
     */
    private void loadCoverImage() {
        if (order.getProducts().get(0).getCoverImageThumbUrl() != null && !order.getProducts().get(0).getCoverImageThumbUrl().isEmpty())
            Picasso.with(context)
                    .load(String.valueOf(order.getProducts().get(0).getCoverImageThumbUrl()))
                    .transform(new CircleTransform())
                    .into(new Target() {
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


    /**
     * Returns the stored Context, not a Resources object, so getResources().getColor(...) calls
     * Context.getColor.
     */
    public Context getResources() {
        return context;
    }
}
