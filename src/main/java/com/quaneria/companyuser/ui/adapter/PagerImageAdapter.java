/*
 * Feeds a ViewPager with one image page per picture. instantiateItem inflates the page and fills
 * its ImageView from the picture's bytes when present, or else loads it from a URL with Picasso.
 * It then adds the page to the container and returns the view itself as the page key. destroyItem
 * removes that view again, and isViewFromObject matches page and key by identity.
 */
package com.quaneria.companyuser.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.object.ObjSelectorObtainCompanyPicture;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PagerImageAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ObjSelectorObtainCompanyPicture> pictures = new ArrayList<>();

    public PagerImageAdapter(Context context, ArrayList<ObjSelectorObtainCompanyPicture> pictures) {
        this.context = context;

        // A null list leaves the empty list from the field initializer, so getCount returns 0.
        if (pictures != null)
            this.pictures = pictures;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("DESTROY", "destroying view at position " + position);
        View view = (View)object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_pager_image_item, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        ObjSelectorObtainCompanyPicture picture = pictures.get(position);
        if (picture != null) {
            // Inline bytes take priority; the URL is used only when pictureData is null or empty.
            if (picture.pictureData != null && picture.pictureData.length > 0) {
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(picture.pictureData, 0, picture.pictureData.length));
            } else {
                // A null picture, or one with neither bytes nor a URL, leaves the ImageView as the
                // layout defines it.
                if (picture.reportDataUrl != null && !picture.reportDataUrl.equals("")) {
                    // reportDataUrl is appended as given, so it must be a path relative to the
                    // image folder.
                    String imageUrl = "http://images.example/ord_proc_img/" + picture.reportDataUrl;
                    // resize(400, 400) with centerInside and onlyScaleDown shrinks larger images
                    // to fit within 400 by 400 keeping the aspect ratio, and leaves smaller ones
                    // at their own size.
                    Picasso.with(this.context)
                            .load(imageUrl)
                            .resize(400, 400)
                            .centerInside()
                            .onlyScaleDown()
                            .placeholder(R.drawable.ic_noimage)
                            .memoryPolicy(MemoryPolicy.NO_CACHE) // 메모리 캐시를 사용하지 않고 다운로드함
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {

                                }
                            });
                }
            }
        }

        // The view must be added to the container here, because returning it only supplies the key
        // that the pager later passes to destroyItem and isViewFromObject.
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
