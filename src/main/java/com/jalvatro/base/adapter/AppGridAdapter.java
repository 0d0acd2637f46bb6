package com.jalvatro.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.utils.AppTools;

import java.util.List;

/**
 * 网格式列表视图适配器
 *
 */
public class AppGridAdapter extends BaseAdapter {
    private List<TjAtom> atomList;
    public String APP_ITEM_LAYOUT_ID = "app_grid_item";
    public String APP_IMAGEVIEW_ID = "app_icon";
    public String APP_TITLE_ID = "app_title";
    private Context context;
    private ImageLoader loader;


    /**
     * Resource names are looked up at run time through AppTools, so the layout and views must
     * exist under these names. APP_IMAGEVIEW_ID is passed to the loader only here, so changing it
     * later affects the lookup in getView but not the loader.
     */
    public AppGridAdapter(Context context, List<TjAtom> atomList, Handler handler) {
        super();
        this.atomList = atomList;
        this.context = context;
        loader = new ImageLoader(handler, context);
        loader.setImgViewID(APP_IMAGEVIEW_ID);
        loader.setCache(true);
    }

    public int getCount() {
        return atomList.size();
    }

    public Object getItem(int position) {
        return atomList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every cell uses the same layout, so any recycled view is reused as it is. The icon URL is
     * put on the image view's tag before the cell is passed to the loader.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, AppTools.getLayoutIdByName(
                    context, APP_ITEM_LAYOUT_ID), null);
        }
        convertView.findViewById(AppTools.getWidgetIdByName(context, APP_IMAGEVIEW_ID)).setTag(atomList.get(position).getIconUrl());
        loader.loadBitmap((ViewGroup) convertView);
        loader.setDefaultImgName("ic_default");
        TextView appName = (TextView) convertView.findViewById(AppTools.getWidgetIdByName(context, APP_TITLE_ID));
        appName.setText(atomList.get(position).getAppName());
        return convertView;
    }

    public List<TjAtom> getAtomList() {
        return atomList;
    }

    public void setAtomList(List<TjAtom> atomList) {
        this.atomList = atomList;
    }


}
