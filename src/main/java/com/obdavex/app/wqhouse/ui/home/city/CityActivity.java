/*
 * City picker. It merges the session's domestic and overseas city lists into one list, shows their
 * titles in a ListView, and on a tap stores the chosen city in the session, posts a CITY_CHANGE
 * event on the default EventBus and closes. The titles are built in the same order as the cities,
 * so a row position indexes the matching city.
 */
package com.obdavex.app.wqhouse.ui.home.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.CityEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Choose the city of the home list: a tap makes it the selected city and posts CITY_CHANGE, on
 * which the home reloads.
 */
public class CityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("选择城市");
        // Copied into a new list so that adding the overseas cities leaves the session's own city
        // list unchanged.
        final List<CityEntityWrapper.CityEntity> cities = new ArrayList<>(UserSession.getInstance().getCityList().getData());
        cities.addAll(UserSession.getInstance().getOverseasCityList().getData());
        List<String> titles = new ArrayList<>();
        // Domestic cities come first, then overseas ones, and the rows keep that order.
        for (CityEntityWrapper.CityEntity city : cities) {
            titles.add(city.getTitle());
        }
        ListView listView = (ListView) findViewById(R.id.cityList);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The city is stored before the event is posted, so a subscriber handling
                // CITY_CHANGE already reads the new selection.
                UserSession.getInstance().setSelectedCity(cities.get(position));
                EventBus.getDefault().post(new EventBusObject("CITY_CHANGE"));
                finish();
            }
        });
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CityActivity.class));
    }
}
