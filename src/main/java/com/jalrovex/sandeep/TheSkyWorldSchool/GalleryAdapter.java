/*
 * Binds a list of Image objects to thumbnail cells in a RecyclerView and routes touches on those
 * cells to a caller's ClickListener. The list is held by reference, not copied, so binding and
 * counting always see the caller's current list. RecyclerTouchListener sits on the RecyclerView
 * and feeds each intercepted event to a GestureDetector. It turns a finished single tap or a long
 * press into onClick or onLongClick, with the adapter position of the cell under the finger.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Album grid: one thumbnail a photo, loaded with Glide.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
    /**
     * Its size is the item count, and each bound position indexes into it.
     */
    private List<Image> images;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    public GalleryAdapter(Context context, List<Image> images) {
        mContext = context;
        this.images = images;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Image image = images.get(position);
        // Loads the small URL. thumbnail(0.5f) first shows a half-size version, crossFade fades in
        // the full one, and DiskCacheStrategy.ALL caches both the source and the resized image, so
        // rebinding while scrolling can be served from disk.
        Glide.with(mContext).load(image.getSmall())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap or a long press on an item into the click listener's calls with its position.
     */
    public static class RecyclerTouchListener implements com.jalrovex.sandeep.TheSkyWorldSchool.RecyclerTouchListener {
        private GestureDetector gestureDetector;
        private GalleryAdapter.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final GalleryAdapter.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector's onTouchEvent report true on the up event
                    // of a tap, which is the moment onInterceptTouchEvent calls onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The press is located from the gesture's own coordinates; a press on empty
                    // space between cells finds no child, and nothing is called.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) while the
                        // cell's position is unknown after an adapter change, and that value is
                        // passed on as it is.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because && stops early, the detector only sees events that land on a cell while a
            // listener is set; a press that starts between cells never reaches it.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves scrolling and the cells' own touch handling to the
            // RecyclerView, so this listener only observes.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
