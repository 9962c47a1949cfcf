// Stand-in for com.hbb20.GThumb (the gthumb library, not served here): a round user thumb that shows the picture
// at the given URL (loaded with Picasso) or, without one or until it loads, the name's initials on a circle
// coloured from the name.
package com.hbb20;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class GThumb extends FrameLayout {

    private final ImageView imageView;
    private final TextView initialsView;

    public GThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialsView = new TextView(context);
        initialsView.setGravity(Gravity.CENTER);
        initialsView.setTextColor(Color.WHITE);
        addView(initialsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadThumbForName(String imageUrl, String firstName, String lastName) {
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        initialsView.setText(initialOf(firstName) + initialOf(lastName));
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        float hue = (name.hashCode() & 0x7fffffff) % 360;
        circle.getPaint().setColor(Color.HSVToColor(new float[]{hue, 0.5f, 0.75f}));
        initialsView.setBackground(circle);
        initialsView.setVisibility(VISIBLE);

        imageView.setImageDrawable(null);
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setVisibility(GONE);
            return;
        }
        imageView.setVisibility(VISIBLE);
        Picasso.with(getContext()).load(imageUrl).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                initialsView.setVisibility(GONE);
            }

            @Override
            public void onError() {
                imageView.setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initialsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(w, h) * 0.4f);
    }

    private static String initialOf(String part) {
        String trimmed = part == null ? "" : part.trim();
        return trimmed.isEmpty() ? "" : trimmed.substring(0, 1).toUpperCase();
    }
}
