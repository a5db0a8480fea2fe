/*
 * Keeps a list of photos and a set of selected positions for a RecyclerView row. setMedias and
 * resetMedias replace both; appendMedias adds a page and can mark it selected. A click flips one
 * position in the set and redraws that row. getSelectedMedias and getInitialPosition read the set
 * back in list order.
 */
package com.garteto.camera.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Media;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.util.AlbumUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The row of photos on the share screen. A tap selects or unselects a photo; only selected photos
 * are shared. Photos handed in with setMedias start selected; pages appended later start selected
 * or not as the caller says.
 */
public class ShareMediaAdapter extends RecyclerView.Adapter<ShareMediaAdapter.MediaHolder> {

	public interface OnItemListener {
		void onItemClick(int position);

		void onItemBind(int position);
	}

	private final List<Media> medias = new ArrayList<Media>();
	/**
	 * Selection is kept by index into medias. The indices stay valid because items are only
	 * appended or all cleared, never removed one by one.
	 */
	private final Set<Integer> selected = new HashSet<Integer>();
	private ImageLoader imageLoader;
	private OnItemListener listener;

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOnItemListener(OnItemListener listener) {
		this.listener = listener;
	}

	public void setMedias(List<Media> list) {
		resetMedias(list, true);
	}

	public void resetMedias(List<Media> list, boolean selectAll) {
		medias.clear();
		selected.clear();
		appendMedias(list, selectAll);
	}

	public void appendMedias(List<Media> list, boolean selectAll) {
		if (list == null) {
			return;
		}
		// New items take indices from start to size-1. With 5 photos and a page of 3, positions 5,
		// 6 and 7 are selected when selectAll is true.
		int start = medias.size();
		medias.addAll(list);
		if (selectAll) {
			for (int i = start; i < medias.size(); i++) {
				selected.add(i);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The first selected photo, where the row opens; 0 when none is selected.
	 */
	public int getInitialPosition() {
		for (int i = 0; i < medias.size(); i++) {
			if (selected.contains(i)) {
				return i;
			}
		}
		// An empty list also gives 0.
		return 0;
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public List<Media> getSelectedMedias() {
		List<Media> list = new ArrayList<Media>();
		for (int i = 0; i < medias.size(); i++) {
			if (selected.contains(i)) {
				list.add(medias.get(i));
			}
		}
		return list;
	}

	@Override
	public int getItemCount() {
		return medias.size();
	}

	@Override
	public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_share_media_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final MediaHolder holder, int position) {
		Media media = medias.get(position);
		if (imageLoader != null) {
			imageLoader.displayImage(AlbumUtil.buildThumbnailKey(media), holder.thumbnail);
		}
		// INVISIBLE keeps the check's space, so a row keeps its layout whether it is selected or
		// not.
		holder.check.setVisibility(selected.contains(position) ? View.VISIBLE : View.INVISIBLE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the holder's position at click time rather than the bound position, since
				// rows may have moved. A click is dropped when the holder has no adapter position.
				int p = holder.getAdapterPosition();
				if (p == RecyclerView.NO_POSITION) {
					return;
				}
				if (!selected.remove(p)) {
					selected.add(p);
				}
				// Rebinds just this row, so its check mark shows the new state before the listener
				// hears of the click.
				notifyItemChanged(p);
				if (listener != null) {
					listener.onItemClick(p);
				}
			}
		});
		if (listener != null) {
			// Runs on every bind, including the rebind that a click causes.
			listener.onItemBind(position);
		}
	}

	static class MediaHolder extends RecyclerView.ViewHolder {
		final ImageView thumbnail;
		final ImageView check;

		MediaHolder(View itemView) {
			super(itemView);
			thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
			check = (ImageView) itemView.findViewById(R.id.checkbox);
		}
	}
}
