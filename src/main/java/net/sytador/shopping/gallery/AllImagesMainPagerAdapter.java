/*
 * Adapter over image URLs. Each view is an ImageView filled by GMKT_ImageDownloader from the URL
 * at that position, and AllImagesGallery requests one such view per page.
 */
package net.sytador.shopping.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;

import java.util.List;

/**
 * 전체 이미지 보기의 큰 이미지 Adapter : 한 페이지에 이미지 하나, 화면 안에 맞게(비율 유지) 출력
 */
public class AllImagesMainPagerAdapter extends ArrayAdapter<String> {

    public AllImagesMainPagerAdapter(Context context, int resource, List<String> largeImageUrl) {
        super(context, resource, largeImageUrl);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only an ImageView convertView is reused, and it keeps its own scale type. New views are
        // set to FIT_CENTER.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ScaleType.FIT_CENTER);
        }
        GMKT_ImageDownloader.downloadWithFitCenter(getItem(position), imageView, 0, null);
        return imageView;
    }
}
