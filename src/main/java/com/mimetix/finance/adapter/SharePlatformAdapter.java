/*
 * Supplies one row per share platform in the given array, each with an icon and a display name
 * chosen by the platform's numeric id. A null array yields no rows. Each call to getView inflates
 * a new row and does not reuse convertView.
 */
package com.mimetix.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;

import com.mimetix.finance.R;
import com.mimetix.finance.widget.CustomTextView;

public class SharePlatformAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null. getCount treats null as empty, while getPlatform and getView index the array
     * directly.
     */
    private Platform[] platforms;

    public SharePlatformAdapter(Context context, Platform[] platforms) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.platforms = platforms;
    }

    /**
     * getItem also calls this, so the item it returns is the Platform itself. An index outside the
     * array throws.
     */
    public Platform getPlatform(int position) {
        return platforms[position];
    }

    @Override
    public int getCount() {
        return platforms != null ? platforms.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPlatform(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.adapter_share, null);
        ImageView icon = (ImageView) convertView.findViewById(R.id.img_icon);
        CustomTextView name = (CustomTextView) convertView.findViewById(R.id.tv_name);
        // Four ids are recognised, and each sets its own label and icon. Any other id leaves the
        // row with the layout's default name and icon.
        int platformId = platforms[position].getId();
        if (1 == platformId) {
            name.setText("新浪微博");
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ssdk_sinaweibo));
        } else if (7 == platformId) {
            name.setText("QQ");
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ssdk_qq));
        } else if (4 == platformId) {
            name.setText("微信");
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ssdk_wechat));
        } else if (5 == platformId) {
            name.setText("微信朋友圈");
            icon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ssdk_wechatmoments));
        }
        return convertView;
    }
}
