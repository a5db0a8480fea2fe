/*
 * Adapts a list of any element type to popup menu rows with an optional icon and a text. getView
 * handles two element kinds: a PopupItem sets both icon and text, and a FamilyAlbum sets only the
 * text from its title. Elements of any other type leave the recycled row's contents unchanged.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FamilyAlbum;

import java.util.List;

public class PopupAdapter<E> extends BaseAdapter{
    /**
     * Kept by reference, so changes to the caller's list show up once notifyDataSetChanged is
     * called.
     */
    private List<E> items;
    private Context context;
    
    public PopupAdapter(List<E> items, Context context) {
        this.items = items;
        this.context = context;
    }
    @Override
    public int getCount() {
        return this.items.size() ;
    }

    @Override
    public E getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View popupView = convertView;
        PopupViewHolder popupViewHolder;
        if (popupView == null) {
            // 得到一个LayoutInflater实例
            LayoutInflater inflater = LayoutInflater.from(context);
           
            // 实例化布局文件，并赋值给view
            popupView = inflater.inflate(R.layout.listview_itme_popup, parent, false);
            popupViewHolder = new PopupViewHolder();
            popupViewHolder.icon = (ImageView) popupView.findViewById(R.id.imageview);
            popupViewHolder.text = (TextView) popupView.findViewById(R.id.textview);
            popupView.setTag(popupViewHolder);
        } else {
            popupViewHolder = (PopupViewHolder) popupView.getTag();
        }
        
        E item = getItem(position);
        if (item instanceof PopupItem) {
            PopupItem popupItem = (PopupItem) item;
            // An iconRes of 0 means no icon, and GONE removes the image view from the layout
            // instead of leaving a blank gap.
            if (popupItem.iconRes != 0) {
                popupViewHolder.icon.setVisibility(View.VISIBLE);
                popupViewHolder.icon.setImageResource(popupItem.iconRes);
            } else {
                popupViewHolder.icon.setVisibility(View.GONE);
            }     
            popupViewHolder.text.setText(popupItem.text);
        } else if (item instanceof FamilyAlbum) {
            FamilyAlbum fItem = (FamilyAlbum) item;
            popupViewHolder.text.setText(fItem.getTitle());
        }
        return popupView;
        
    }




}
