/*
 * Stand-in for Google Play services' SupportMapFragment, which no registry serves. A map renderer
 * is not rebuilt: the view shows one row per visible marker, with its icon and title, and a tap on
 * a row goes to the map's OnMarkerClickListener.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    public GoogleMap getMap() {
        return mMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MarkerRows rows = new MarkerRows();
        ListView list = new ListView(getActivity());
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMap.clickMarker(rows.getItem(position));
            }
        });
        mMap.setOnMarkersChangedListener(new Runnable() {
            @Override
            public void run() {
                rows.notifyDataSetChanged();
            }
        });
        return list;
    }

    @Override
    public void onDestroyView() {
        mMap.setOnMarkersChangedListener(null);
        super.onDestroyView();
    }

    private class MarkerRows extends BaseAdapter {

        private List<Marker> mVisible = mMap.getVisibleMarkers();

        @Override
        public void notifyDataSetChanged() {
            mVisible = mMap.getVisibleMarkers();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mVisible.size();
        }

        @Override
        public Marker getItem(int position) {
            return mVisible.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            Marker marker = getItem(position);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            row.setText(marker.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon() == null ? 0 : marker.getIcon().getResourceId(), 0, 0, 0);
            return row;
        }
    }
}
