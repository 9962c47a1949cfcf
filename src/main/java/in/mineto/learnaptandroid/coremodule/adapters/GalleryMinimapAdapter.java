/*
 * Shows a strip of image gallery thumbnails in a RecyclerView. getItemViewType maps each entry's
 * item type to a view type code, and onCreateViewHolder inflates the minimap thumb layout for the
 * one code it knows. onBindViewHolder hands the holder the entry's ItemImage, the player fragment
 * and the position. The player fragment supplies the Context for inflation and binding. The list
 * is read by position on every call, so its order sets the thumbnail order.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.imageGalleryPlayer.ImageGalleryPlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImage;
import in.mineto.learnaptandroid.coremodule.viewholders.MinimapThumbViewHolder;

import java.util.List;

public class GalleryMinimapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the only view type the adapter builds; getItemViewType maps every other item type to
     * 0.
     */
    private final static int TYPE_IMAGE_GALLERY_THUMB = 1;

    ImageGalleryPlayerFragment galleryPlayerFragment;
    List<IWRecyclerItem> recyclerItemList;
    LayoutInflater inflater;

    public GalleryMinimapAdapter(ImageGalleryPlayerFragment galleryPlayerFragment, List<IWRecyclerItem> recyclerItemList) {
        this.galleryPlayerFragment = galleryPlayerFragment;
        this.recyclerItemList = recyclerItemList;
        // The inflater is built once from the fragment's context and is reused for every
        // thumbnail.
        inflater = LayoutInflater.from(galleryPlayerFragment.getContext());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;


        switch (viewType) {

            case TYPE_IMAGE_GALLERY_THUMB:
                View view = inflater.inflate(R.layout.layout_minimap_thumb,viewGroup,false);
                viewHolder = new MinimapThumbViewHolder(view);
                break;

            default:
                viewHolder = null;

        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        int itemType = getItemViewType(i);
        switch (itemType) {

            case TYPE_IMAGE_GALLERY_THUMB:
                MinimapThumbViewHolder minimapThumbViewHolder = (MinimapThumbViewHolder) viewHolder;
                // Position i is passed on so the holder knows which gallery image the thumbnail
                // stands for. The entry's payload is cast to ItemImage, so thumbnail entries must
                // hold one.
                minimapThumbViewHolder.bindImageItem(galleryPlayerFragment.getContext(),(ItemImage) recyclerItemList.get(i).getItem(), galleryPlayerFragment, i);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        switch (recyclerItemList.get(position).getItemType()) {

            case IMAGE_GALLERY_THUMB:
                return TYPE_IMAGE_GALLERY_THUMB;

            default:
                return 0;
        }
    }
}
