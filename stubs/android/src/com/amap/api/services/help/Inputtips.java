// Stand-in for AMap's search SDK class com.amap.api.services.help.Inputtips (not served by any
// registry). Tips come from the shipped places (see com.amap.api.services.core.Places): those
// whose name holds the keyword, the query's city first (the city is a preference, not a limit,
// as in AMap). An empty keyword is refused as AMap's client refuses it. The answer reaches the
// listener on the main looper, as AMap's does.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
                if (keyword.isEmpty()) {
                    listener.onGetInputtips(new ArrayList<Tip>(), Places.CODE_INVALID_PARAMETER);
                    return;
                }
                List<Tip> inCity = new ArrayList<>();
                List<Tip> elsewhere = new ArrayList<>();
                for (Places.Place place : Places.all()) {
                    if (place.name.contains(keyword)) {
                        Tip tip = new Tip(place.id, place.name, place.province + (place.city.equals(place.province) ? "" : place.city) + place.district,
                                place.address, place.point);
                        (inCity(place, query.getCity()) ? inCity : elsewhere).add(tip);
                    }
                }
                inCity.addAll(elsewhere);
                listener.onGetInputtips(inCity, Places.CODE_SUCCESS);
            }
        });
    }

    private static boolean inCity(Places.Place place, String city) {
        return city != null && !city.isEmpty() && (place.city.startsWith(city) || city.startsWith(place.city));
    }
}
