/*
 * Adapts a list of City objects to an expandable list. Each City is a group labelled with its
 * areaname, and its cityList entries are the children. Group and child views use the platform's
 * one-line layouts and reuse a passed-in convertView when there is one. The constructor's list is
 * kept and appended to directly, so the caller and the adapter share it.
 */
package com.telvitra.jhzdoctor.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telvitra.jhzdoctor.net.reponse.City;

import java.util.List;

/**
 * 省 / 市 二级列表
 */
public class CityAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<City> list;

    public CityAdapter(Context context, List<City> list) {
        this.context = context;
        this.list = list;
    }

    public void addAllItem(List<City> citys) {
        // Appends to the shared list, then notifies the view so the groups refresh. The
        // constructor's list must be mutable, or addAll throws UnsupportedOperationException.
        list.addAll(citys);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This assumes each City's cityList is non-null. An empty list gives a group with no
        // children.
        return list.get(groupPosition).getCityList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getCityList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the same id can refer to
        // different items after the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(groupPosition).getAreaname());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(groupPosition).getCityList().get(childPosition).getAreaname());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
