package com.jalvatro.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvatro.base.interf.OnDownloadClickListener;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.utils.AppTools;

import java.util.List;

/**
 * 列表视图适配器
 *
 */
public class AppListAdapter extends BaseAdapter {
    private List<TjAtom> atomList;
    private ImageLoader loader;
    private Context context;
    private OnDownloadClickListener onDownloadClickListener;

    /**
     * The loader gets the icon view id "app_list_item_icon", the same id getView uses when it tags
     * the icon URL.
     */
    public AppListAdapter(Context context, List<TjAtom> atomList, Handler handler) {
        super();
        this.atomList = atomList;
        this.context = context;
        loader = new ImageLoader(handler, context);
        loader.setImgViewID("app_list_item_icon");
        loader.setCache(true);
    }

    public int getCount() {
        return atomList.size();
    }

    public Object getItem(int position) {
        return atomList.get(position);
    }

    /**
     * The id is the position, so it does not follow an item when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // 回收的行只在同一广告类型（同一布局）时复用
        if (convertView == null || !String.valueOf(atomList.get(position).getAdType()).equals(convertView.getTag())) {
            // Points, click and package ads each have their own layout, and any other type,
            // including null, uses ad_list_item. The tag is String.valueOf of the type, so a null
            // type is stored as "null" and still matches other untyped rows.
            if (atomList.get(position).getAdType() != null && atomList.get(position).getAdType().equals("Wall_Points_Ad")) {
                convertView = View.inflate(context, AppTools.getLayoutIdByName(
                        context, "ad_point_item"), null);
            } else if (atomList.get(position).getAdType() != null && atomList.get(position).getAdType().equals("Wall_Click_Ad")) {
                convertView = View.inflate(context, AppTools.getLayoutIdByName(
                        context, "ad_click_item"), null);
            } else if (atomList.get(position).getAdType() != null && atomList.get(position).getAdType().equals("Wall_Package_Ad")) {
                convertView = View.inflate(context, AppTools.getLayoutIdByName(
                        context, "ad_package_item"), null);
            } else {
                convertView = View.inflate(context, AppTools.getLayoutIdByName(
                        context, "ad_list_item"), null);
            }
            convertView.setTag(String.valueOf(atomList.get(position).getAdType()));
        }
        ViewGroup iconLayout = (ViewGroup) convertView.findViewById(AppTools.getWidgetIdByName(context, "app_icon_layout"));
        iconLayout.findViewById(AppTools.getWidgetIdByName(context, "app_list_item_icon")).setTag(atomList.get(position).getIconUrl());
        // Only the icon layout is passed to the loader, not the whole row.
        loader.loadBitmap(iconLayout);
        loader.setDefaultImgName("ic_default");
        TextView appName = (TextView) convertView.findViewById(AppTools.getWidgetIdByName(context, "app_title"));
        appName.setText(atomList.get(position).getAppName());
        TextView appDesc = (TextView) convertView.findViewById(AppTools.getWidgetIdByName(context, "app_desc"));
        // Points ads show the coin reward instead of the description, so a coin value of 50 shows
        // "+50". Because the literal is on the left, a null type never enters this branch.
        if ("Wall_Points_Ad".equals(atomList.get(position).getAdType())) {
            appDesc.setText("+" + atomList.get(position).getCoin());
        } else {
            appDesc.setText(atomList.get(position).getPDesc());
        }
        RelativeLayout downloadLayout = (RelativeLayout) convertView.findViewById(AppTools.getWidgetIdByName(context, "app_download_total"));
        // A new listener is set on every bind, so a recycled row always downloads the item at its
        // current position. The listener field is read at click time, so a listener set after
        // binding still takes effect.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDownloadClickListener != null) {
                    onDownloadClickListener.download(atomList.get(position));
                }
            }
        });
        return convertView;
    }

    public List<TjAtom> getAtomList() {
        return atomList;
    }

    /**
     * This replaces the list without refreshing, so notifyDataSetChanged must follow for the view
     * to show the new items.
     */
    public void setAtomList(List<TjAtom> atomList) {
        this.atomList = atomList;
    }

    public OnDownloadClickListener getOnDownloadClickListener() {
        return onDownloadClickListener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }
}
