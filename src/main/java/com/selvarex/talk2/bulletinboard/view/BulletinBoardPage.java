/*
 * Renders one bulletin as an elevated card holding a single image that opens the bulletin's link
 * when tapped. The constructor inflates the card layout, binds its container and adds an ImageView
 * fixed to the given width and height. setBulletin then loads the image into it with Picasso and
 * installs the click handler.
 */
package com.selvarex.talk2.bulletinboard.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.data.api.model.Bulletin;
import com.squareup.picasso.Picasso;

/*
 * This class represents the bulletin view.
 */
public class BulletinBoardPage extends CardView {

    @Bind(R.id.brandx_view_bulletin_board_page_layout_container)
    LinearLayout mLayoutContainer;

    private int width;
    private int height;
    private Context context;
    private ImageView imageView;

    public BulletinBoardPage(Context context, int width, int height) {
        super(context);

        this.context = context;
        this.width = width;
        this.height = height;

        inflate(getContext(), R.layout.brandx_view_bulletin_board_page, this);
        ButterKnife.bind(this);

        setCardElevation(getResources().getDimension(
                R.dimen.brandx_dimen_bulletin_board_page_card_elevation));

        imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // FIT_XY stretches the loaded image to exactly width by height, ignoring its own aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        mLayoutContainer.addView(imageView);
    }

    /**
     * bulletin must not be null; an empty imageUrl skips loading and leaves whatever the ImageView
     * already shows.
     */
    public void setBulletin(final Bulletin bulletin) {

        if (!TextUtils.isEmpty(bulletin.imageUrl)) {
            // Only spaces are encoded, so a path such as "a b.png" becomes "a%20b.png" and every
            // other character passes through unchanged.
            String urlImage = bulletin.imageUrl.replace(" ", "%20");
            Picasso.with(context).load(urlImage).into(imageView, null);
        }

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the bulletin has no redirect link.
                if (!TextUtils.isEmpty(bulletin.redirectUrl)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(bulletin.redirectUrl));
                    context.startActivity(i);
                }
            }
        });
    }

}
