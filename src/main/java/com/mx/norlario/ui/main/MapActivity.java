/*
 * Shows one end of an order on an AMap 2D map. onCreate checks the Intent's "params" bundle for an
 * OrderDetail and a type of 1 or 2, and closes the screen on any gap. initlocation picks the start
 * or end name, address and coordinates, builds a MapView centred there in code and adds it to the
 * container bound by initView. initMyLocation then turns on the device-location dot and
 * initTargetLocation drops the marker; both need the aMap and latLng set before them. The activity
 * lifecycle calls are forwarded to the MapView whenever it exists.
 */
package com.mx.norlario.ui.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.mx.norlario.R;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.bean.OrderDetail;
import com.orhanobut.logger.Logger;

import java.io.Serializable;

public class MapActivity extends BaseActivity implements AMap.OnMyLocationChangeListener{
    private OrderDetail orderDetail;
    private int locationType;
    private MapView mapView;
    private AMap aMap;
    private MarkerOptions markerOptions;
    private LatLng latLng;
    private MyLocationStyle myLocationStyle;
    private RelativeLayout mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Intent intent = getIntent();
        if (intent==null){
            finish();
            return;
        }
        Bundle params = intent.getBundleExtra("params");

        if (params==null){
            finish();
            return;
        }
        Serializable serializable = params.getSerializable("orderDetail");
        if (serializable instanceof OrderDetail){
        orderDetail = (OrderDetail) serializable;
        }else {
            finish();
            return;
        }

        // getInt returns 0 when "type" is absent, so a missing value takes the close branch below.
        locationType = params.getInt("type");
        if (locationType==0){
            finish();
            return;
        }
        // initView must come first, because initlocation adds the new MapView into the mMap
        // container that initView binds.
        initView();
        initlocation(savedInstanceState);
        // Coordinates that don't parse leave no map, and the screen closes as above.
        if (mapView==null){
            finish();
            return;
        }
        // These two need aMap, markerOptions and latLng from initlocation, so they run only after
        // the null check above.
        initMyLocation();
        initTargetLocation();

    }

    private void initlocation(Bundle savedInstanceState) {
        markerOptions = new MarkerOptions();
        // 1: start point, 2: end point
        if (locationType==1){
            markerOptions.title(orderDetail.getData().getStart_name());
            markerOptions.snippet(orderDetail.getData().getStart_address());
            try {
                // Coordinates arrive as strings. A missing or non-numeric value throws here and
                // returns before any map is created, and onCreate closes the screen.
                latLng = new LatLng(Double.valueOf(orderDetail.getData().getStart_latitude()), Double.valueOf(orderDetail.getData().getStart_longitude()));
            }catch (Exception e){
                e.printStackTrace();
                return;
            }


        }else if (locationType==2){
            markerOptions.title(orderDetail.getData().getEnd_name());
            markerOptions.snippet(orderDetail.getData().getEnd_address());
            try {
                latLng = new LatLng(Double.valueOf(orderDetail.getData().getEnd_latitude()), Double.valueOf(orderDetail.getData().getEnd_longitude()));

            }catch (Exception e){
                e.printStackTrace();
                return;
            }


        }
        // The camera is centred on the chosen point at zoom level 13, with zero tilt and bearing.
        CameraPosition cameraPosition = new CameraPosition(latLng, 13, 0.0f, 0.0f);

        final AMapOptions aMapOptions = new AMapOptions().camera(cameraPosition);
        mapView  =new   MapView(this, aMapOptions);
        // A MapView built in code needs its onCreate called with the saved state before use,
        // matching the onResume, onPause and onDestroy forwarding below.
        mapView.onCreate(savedInstanceState);
        mMap.addView(mapView);

        // aMap is still null on this first and only call, so the map is taken from the new view
        // and zoomed to 13 again with animation.
        if (aMap == null) {
            aMap = mapView.getMap();
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(13);
            aMap.animateCamera(cameraUpdate);

        }
    }

    private void initMyLocation() {
        BitmapDescriptor my = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tticon45));
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.myLocationIcon(my);//设置小蓝点的图标
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
    }

    private void initTargetLocation() {
        // The position comes from latLng, and the title and snippet were set in initlocation, so
        // this marker shows the order point with its name and address.
        BitmapDescriptor target = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.tticon105));
        markerOptions.position(latLng);
        markerOptions.icon(target);
        aMap.addMarker(markerOptions);
    }

    @Override
    public void initView() {
        super.initView();
        mMap = findViewById(R.id.map);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover screens closed in onCreate before a MapView was made, because the
        // lifecycle callbacks can still reach these methods.
        if(mapView!= null){
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mapView!= null){
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mapView!= null){
            mapView.onDestroy();
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView!= null){
            mapView.onSaveInstanceState(outState);
        }

    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only logs the reported latitude and longitude; the camera and markers are left as they
        // are.
        Logger.d("纬度"+location.getLatitude()+"\r\n经度"+location.getLongitude());
    }
}
