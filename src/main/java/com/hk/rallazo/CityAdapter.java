/*
 * Renders city names as selectable chips, with the current city highlighted and, once a list of
 * screening cities is loaded, cities in it shown in a darker text color than the rest.
 */
package com.hk.rallazo;

import android.app.Activity;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Calnovan.CommonAdapter;
import com.hk.Calnovan.ViewHolder;
import com.hk.landerix.ScreeingCityBean;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends CommonAdapter<String> {
    private String currentCity;
    private String locationCity;
    /**
     * Stays null until setScreeingCityData runs; convert uses null to mean that no city is dimmed.
     */
    private ArrayList<String> mScreeingCityList;
    public CityAdapter(Activity mContext, int layoutID, List<String> datas) {
        super(mContext, layoutID, datas);
    }

    public void setCurrentCity(String city) {
        currentCity = city;
    }

    public void setLocationCity(String city) {
        locationCity = city;
    }


    @Override
    public void convert(ViewHolder holder, String cityName) {
        TextView tv = (TextView) holder.getView(R.id.tvHotCityName);
        holder.getPosition();
        holder.setText(R.id.tvHotCityName, cityName);
        // The current city takes priority over the screening check, so it is always highlighted
        // even when absent from that list.
        if (cityName.equals(currentCity)) {
            tv.setBackgroundResource(R.drawable.shape_city_current_select);
            tv.setTextColor(mContext.getResources().getColor(R.color.tv_bule));
        }else if(mScreeingCityList!=null){
            tv.setBackgroundResource(R.drawable.selector_city);
            if(mScreeingCityList.contains(cityName)) {
                tv.setTextColor(mContext.getResources().getColor(R.color.tv_three));
            }else {
                tv.setTextColor(mContext.getResources().getColor(R.color.tv_nine));
            }
        }else{
            tv.setBackgroundResource(R.drawable.selector_city);
            tv.setTextColor(mContext.getResources().getColor(R.color.tv_three));
        }


    }
    /**
     * Appends each city name to any earlier list without clearing it, then rebinds so the colors
     * update.
     */
    public void setScreeingCityData(ArrayList<ScreeingCityBean> screeingCityList){
        if(mScreeingCityList==null)mScreeingCityList = new ArrayList<String>();
        for(ScreeingCityBean screeingCity:screeingCityList){
            mScreeingCityList.add(screeingCity.getCityName());
        }
        notifyDataSetChanged();
    }

    /**
     * Call only after setScreeingCityData, since the list is null before then.
     */
    public boolean isOpenCity(String city){
        return mScreeingCityList.contains(city);
    }



}
