/*
 * Feeds album tiles to an adapter view. The constructor decodes icons and reads strings from
 * resources to build three fixed albums with ids -1, -2 and -3, kept in insertion order.
 * setSearchAlbumVisible appends or drops one extra album with id -4 and then asks attached views
 * to refresh. getView inflates the grid_local_album tile only when no recycled view is offered,
 * keeps its child views in an AlbumViewHolder stored as the view tag, and rebinds icon, title and
 * description on every call.
 */
package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class AlbumAdapter extends BaseAdapter {
    final GameActivity owner;
    private Context context;
    private ArrayList<AlbumInfo> albums;
    /**
     * Tile backgrounds cycle through these two colors by position, so neighbouring tiles differ.
     */
    private int[] tileColors = {
            0xffebeff9,
            0xfff5f8fc
    };

    public AlbumAdapter(GameActivity owner, Context context) {
        this.owner = owner;
        this.context = context;
        albums = new ArrayList<AlbumInfo>();

        AlbumInfo album;
        Resources res = this.context.getResources();

        // Positions 0, 1 and 2 hold the albums with ids -1, -2 and -3 in this order; ids are
        // numeric strings because setSearchAlbumVisible parses each one with Integer.parseInt.
        album = new AlbumInfo(owner);
        album.icon = BitmapFactory.decodeResource(res, R.drawable.int_icon);
        album.title = this.context.getString(R.string.text_album_int);
        album.description = this.context.getString(R.string.discr_album_int);
        album.id = "-1";
        album.sortOrder = 100;
        albums.add(album);

        album = new AlbumInfo(owner);
        album.icon = BitmapFactory.decodeResource(res, R.drawable.favorites);
        album.title = this.context.getString(R.string.text_album_favorites);
        album.description = this.context.getString(R.string.discr_album_favorites);
        album.id = "-2";
        album.sortOrder = 100;
        albums.add(album);

        album = new AlbumInfo(owner);
        album.icon = BitmapFactory.decodeResource(res, R.drawable.ext_icon);
        album.title = this.context.getString(R.string.text_album_ext);
        album.description = this.context.getString(R.string.discr_album_ext);
        album.id = "-3";
        album.sortOrder = 1;
        albums.add(album);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The search album is only ever appended at the end, so adding or removing it leaves the
        // positions, and so the ids, of the fixed albums unchanged.
        return position;
    }

    public void setSearchAlbumVisible(boolean visible) {
        AlbumInfo album = null;
        if (visible) {
            Resources res = this.context.getResources();

            // Reusing an existing -4 entry keeps repeated calls with true from adding a second
            // search album.
            for (AlbumInfo info : albums) {
                if (Integer.parseInt(info.id) == -4) {
                    album = info;
                    break;
                }
            }

            if (album == null) {
                album = new AlbumInfo(this.owner);
                album.icon = BitmapFactory.decodeResource(res, R.drawable.search_gallery);
                album.title = this.context.getString(R.string.text_album_search);
                album.description = this.context.getString(R.string.discr_album_search);
                album.id = "-4";
                album.sortOrder = 1;
                albums.add(album);
            }
        }
        else {
            for (AlbumInfo info: albums) {
                if (Integer.parseInt(info.id) == -4) {
                    album = info;
                    break;
                }
            }
            // When no search album exists, album is still null; the list holds no null entries, so
            // ArrayList.remove(null) changes nothing.
            albums.remove(album);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tileView;
        AlbumViewHolder holder;
        AlbumInfo info = albums.get(position);
        // A recycled view already carries its holder in its tag, so inflation and findViewById run
        // only for new tiles.
        if (convertView == null) {
            holder = new AlbumViewHolder(this);
            LayoutInflater factory = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tileView = factory.inflate(R.layout.grid_local_album, null, false);
            holder.icon = (ImageView)tileView.findViewById(R.id.album_icon);
            holder.title = (TextView)tileView.findViewById(R.id.album_title);
            holder.description = (TextView)tileView.findViewById(R.id.album_discr);
            tileView.setTag(holder);
        }
        else {
            tileView = convertView;
            holder = (AlbumViewHolder)tileView.getTag();
        }

        holder.icon.setImageBitmap(info.icon);
        holder.title.setText(info.title);
        holder.description.setText(info.description);
        // Recycled tiles may come from another position, so the color is set every time; position
        // 3 gives 3 % 2 = 1, the second color.
        tileView.setBackgroundColor(tileColors[position % tileColors.length]);

        return tileView;
    }
}
