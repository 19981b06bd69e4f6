/*
 * Shows a fixed set of four picture slots for a list of image urls. A slot whose index is below
 * the list's size shows that url's image with a delete button, and each other slot shows the
 * empty-slot container. Every slot is labelled with its number out of four. Delete taps report the
 * slot index through OnImageDelListenter. The list is held by reference, so changes the caller
 * makes to it show on the next refresh of the adapter.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;

public class PariseImageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The same list object the caller passed in. It must not be null, since getView reads its
     * size.
     */
    private List<String>  urls;
    private OnImageDelListenter listenter;

    public PariseImageAdapter(Context context,List<String > imageUrls) {
        mContext = context;
        this.urls=imageUrls;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always four slots, whatever the number of urls.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; getItemId gives the slot position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDelListenter(OnImageDelListenter delListenter){
        this.listenter=delListenter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            // Inflated with no parent, so the root layout's own layout_* attributes are not
            // applied.
            view = mInflater.inflate(
                    R.layout.item_parise_layout, null);
        }
        LinearLayout ll_contatin1=(LinearLayout)view.findViewById(R.id.ll_contatin1);
        FrameLayout fl_show1=(FrameLayout)view.findViewById(R.id.fl_show1);
        ImageView img=(ImageView)view.findViewById(R.id.img_1);
        ImageView img_del1=(ImageView)view.findViewById(R.id.img_del1);
        TextView tvPostion=(TextView)view.findViewById(R.id.tvPostion);

        // Position 2, for example, shows "3/4".
        tvPostion.setText((position+1)+"/4");
        // Reports the slot position. The listener is set again on each bind, so a reused view
        // reports its current slot.
        img_del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenter!=null){
                    listenter.delPostion(position);
                }
            }
        });
       // With two urls, slots 0 and 1 hide the empty container, show the frame and load urls 0 and
       // 1, while slots 2 and 3 show the empty container.
       switch (urls.size()){
           case 1:
               if(position==0){
                   ll_contatin1.setVisibility(View.GONE);
                   fl_show1.setVisibility(View.VISIBLE);
                   Glide.with(mContext).load(urls.get(position)).into(img);
               }else {
                   fl_show1.setVisibility(View.GONE);
                   ll_contatin1.setVisibility(View.VISIBLE);
               }
               break;
           case 2:
               if(position==0||position==1){
                   ll_contatin1.setVisibility(View.GONE);
                   fl_show1.setVisibility(View.VISIBLE);
                   Glide.with(mContext).load(urls.get(position)).into(img);
               }else {
                   fl_show1.setVisibility(View.GONE);
                   ll_contatin1.setVisibility(View.VISIBLE);
               }
               break;
           case 3:
               if(position==0||position==1||position==2){
                   ll_contatin1.setVisibility(View.GONE);
                   fl_show1.setVisibility(View.VISIBLE);
                   Glide.with(mContext).load(urls.get(position)).into(img);
               }else {
                   fl_show1.setVisibility(View.GONE);
                   ll_contatin1.setVisibility(View.VISIBLE);
               }
               break;
           case 4:
               ll_contatin1.setVisibility(View.GONE);
               fl_show1.setVisibility(View.VISIBLE);
               Glide.with(mContext).load(urls.get(position)).into(img);
               break;
           case 0:
               fl_show1.setVisibility(View.GONE);
               ll_contatin1.setVisibility(View.VISIBLE);
               break;
       }

        return view;
    }

    public interface OnImageDelListenter{
        void delPostion(int postion);
    };
}
