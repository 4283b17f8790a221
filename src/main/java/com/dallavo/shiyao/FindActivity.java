package com.dallavo.shiyao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.RoadStepAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.CompanyBean;
import com.dallavo.bean.RoadStepBean;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindActivity extends FragmentActivity implements SensorEventListener,
        View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.OnMarkerDragListener, LocationSource, RouteSearch.OnRouteSearchListener {

    private AMap map;
    private UiSettings uiSettings;
    private LinearLayout detailLayout, buttonBar,progressBar;
    private TextView phoneText;

    private Application appState;

    private ImageView expandIcon;

    private Sensor compassSensor;
    private SensorManager sensorManager;
    private LocationSource.OnLocationChangedListener locationListener;
    private LocationManagerProxy locationManager;

    private Marker locationMarker;
    private LatLonPoint startPoint = null, endPoint = null;
    private float heading;
    private long lastSensorTime = 0;
    private int routeType = 2;

    private Button walkButton, driveButton;
    private List<CompanyBean> companies = new ArrayList<CompanyBean>();
    private String taskCompanyCode;
    private ListView roadsList;
    private List<RoadStepBean> roadSteps = new ArrayList<RoadStepBean>();
    private boolean panelExpanded = true;

    private RouteSearch routeSearch;
    private final int defaultLimit = 100;
    private ProgressDialog searchDialog = null;
    private BusRouteResult busResult;
    private DriveRouteResult driveResult;
    private WalkRouteResult walkResult;
    private BusRouteOverlay busOverlay;
    private DrivingRouteOverlay drivingOverlay;
    private WalkRouteOverlay walkOverlay;

    private int screenHeight;
    private int busMode = 0;
    private int walkMode = 0;
    private int driveMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        appState = (Application) this.getApplicationContext();
        sensorManager = (SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);
        compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        initMap();
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        if (map == null) {
            map = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
        }
        initViews();
    }

    private void initViews() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();
        progressBar=(LinearLayout) findViewById(R.id.il_public_progressbar);
        expandIcon = (ImageView) findViewById(R.id.contract_iv);
        expandIcon.setOnClickListener(this);
        findViewById(R.id.image_goback).setOnClickListener(this);
        detailLayout = (LinearLayout) findViewById(R.id.ll4);
        buttonBar = (LinearLayout) findViewById(R.id.butpar_ll);
        phoneText = (TextView) findViewById(R.id.number_tv);
        findViewById(R.id.call_bt).setOnClickListener(this);
        findViewById(R.id.companydetail_bt).setOnClickListener(this);
        findViewById(R.id.companylist_bt).setOnClickListener(this);
        walkButton = (Button) findViewById(R.id.walk_bt);
        walkButton.setOnClickListener(this);
        driveButton = (Button) findViewById(R.id.drive_bt);
        driveButton.setOnClickListener(this);
        roadsList = (ListView) findViewById(R.id.roads_lv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                screenHeight / 3);
        roadsList.setLayoutParams(params);
        setupMap();
    }

    /**
     * 初始化地图设置
     */
    private void setupMap() {
        map.setLocationSource(this);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setMyLocationEnabled(true);
        registerCompass();
        map.setOnMarkerDragListener(this);
        map.setOnMapLoadedListener(this);
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        map.setInfoWindowAdapter(this);
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(true);
    }

    @Override
    protected void onResume() {
        zoomToDefault();
        routeType = 2;
        new CompanyListTask().execute();
        MobclickAgent.onPageStart("发现首页"); // 统计页面
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null && amapLocation != null) {
            if (locationMarker != null)
                locationMarker.setPosition(new LatLng(amapLocation.getLatitude(),
                        amapLocation.getLongitude()));
            startPoint = new LatLonPoint(amapLocation.getLatitude(),
                    amapLocation.getLongitude());
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationUpdates(
                    "lbs", 2000, 10, this);
        }

    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;
        unregisterCompass();
    }

    public void registerCompass() {
        sensorManager.registerListener(this, compassSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterCompass() {
        sensorManager.unregisterListener(this, compassSensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (System.currentTimeMillis() - lastSensorTime < 100) {
            return; // 防抖
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                float x = event.values[0];
                System.out.println(x);
                x += getDisplayRotation(this);
                x %= 360.0F;
                if (x > 180.0F) {
                    x -= 360.0F;
                } else if (x < -180.0F) {
                    x += 360.0F;
                }
                if (Math.abs(heading - x) < 3.0f) {
                    return; // 防抖
                }
                heading = x;
                if (locationMarker != null) {
                    locationMarker.setRotateAngle(-heading);
                    map.invalidate();
                }
                lastSensorTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
        }
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        deactivate();
        MobclickAgent.onPageEnd("发现首页"); // 保证 onPageEnd 在onPause
        // 之前调用,因为 onPause
        // 中会保存信息
        MobclickAgent.onPause(this);

    }

    private void addCompanyMarkers() {
        map.clear();
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.location_marker);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        locationMarker = map.addMarker(new MarkerOptions().icon(des).anchor(
                (float) 0.5, (float) 0.5));
        setupMap();
        for (int i = 0; i < companies.size(); i++) {
            CompanyBean company = companies.get(i);
            LatLng latLng = new LatLng(company.getLatitude(),
                    company.getLongitude());
            map.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLng)
                    .title(company.getName()+"\u0001"+company.getAddress()+"\u0001"+company.getPhone()+"\u0001"+company.getTaskCompanyCode())
                    .snippet("")
                    .draggable(true)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.map_arrow)));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        endPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
        animateMarkerBounce(marker);
        return false;
    }

    public void animateMarkerBounce(final Marker marker) {
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        Projection projection = map.getProjection();
        final LatLng markerPos = marker.getPosition();
        Point screenPosition = projection.toScreenLocation(markerPos);
        screenPosition.offset(0, -100);
        final LatLng startPos = projection.fromScreenLocation(screenPosition);
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float t = interpolator.getInterpolation((float) elapsed / 1500);
                double lng = t * markerPos.longitude + (1 - t) * startPos.longitude;
                double lat = t * markerPos.latitude + (1 - t) * startPos.latitude;
                marker.setPosition(new LatLng(lat, lng));
                map.invalidate();
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        String curDes = marker.getTitle() + "拖动时当前位置:(lat,lng)\n("
                + marker.getPosition().latitude + ","
                + marker.getPosition().longitude + ")";
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMapLoaded() {
        zoomToDefault();
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        bindInfoView(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        bindInfoView(marker, infoWindow);
        return infoWindow;
    }

    public void bindInfoView(Marker marker,View v){
        LinearLayout button = (LinearLayout) v.findViewById(R.id.goroute_bt);
        button.setOnClickListener(this);
        ImageView routeNav = (ImageView) v.findViewById(R.id.goroute_bt1);
        String str = marker.getTitle();
        String[] words = str.split("\u0001");
        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        TextView addressTextView = (TextView) v.findViewById(R.id.address_tv);
        if (words.length > 0) {
            titleTextView.setText(words[0]);
        }
        if (words.length > 1) {
            addressTextView.setText(words[1]);
        }
        if (words.length > 2 ) {
            if(words[2].length()>20){
                phoneText.setText(words[2].split(" ")[0]);
            }else{
                phoneText.setText(words[2]);
            }
        }
        if(words.length > 3){
            taskCompanyCode =  words[3];
        }
        routeNav.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.companydetail_bt:
                intent = new Intent(FindActivity.this, GoodsListActivity.class);
                intent.putExtra("taskCompanyCode", taskCompanyCode);
                startActivity(intent);
                break;
            case R.id.call_bt:
                String number = phoneText.getText().toString().trim();
                Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + number));
                startActivity(intent2);
                break;
            case R.id.contract_iv:
                if (panelExpanded) {
                    buttonBar.setVisibility(View.GONE);
                    roadsList.setVisibility(View.GONE);
                    expandIcon.setBackgroundResource(R.drawable.find_extend);
                    panelExpanded = false;
                } else {
                    buttonBar.setVisibility(View.VISIBLE);
                    roadsList.setVisibility(View.VISIBLE);
                    expandIcon.setBackgroundResource(R.drawable.scal_iv);
                    panelExpanded = true;
                }
                break;
            case R.id.companylist_bt:
                intent = new Intent(FindActivity.this, MerchantsList.class);
                if (startPoint != null) {
                    intent.putExtra("Lat", startPoint.getLatitude());
                    intent.putExtra("Lon", startPoint.getLongitude());
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.goroute_bt:
                searchRoute(startPoint, endPoint);
                appState.getContentContainer().setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.goroute_bt1:
                searchRoute(startPoint, endPoint);
                appState.getContentContainer().setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.walk_bt:
                walkButton.setBackgroundResource(R.drawable.find_walkpress);
                driveButton.setBackgroundResource(R.drawable.find_drive);
                routeType = 3;
                searchRoute(startPoint, endPoint);
                break;
            case R.id.drive_bt:
                driveButton.setBackgroundResource(R.drawable.find_drive);
                walkButton.setBackgroundResource(R.drawable.find_walkpress);
                routeType = 2;
                searchRoute(startPoint, endPoint);
                break;
            case R.id.image_goback:
                map.clear();
                zoomToDefault();
                appState.getContentContainer().setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
                resetTabs();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            map.clear();
            zoomToDefault();
            resetTabs();
            appState.getContentContainer().setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 地图缩放到默认级别
     */
    private void zoomToDefault() {

        map.moveCamera(CameraUpdateFactory.zoomTo(11));
    }

    private void resetTabs() {
        appState.getTabHost().setCurrentTabByTag("yu");
        ((RadioButton) appState.getTabGroup().getChildAt(0)).setChecked(true);
        ((RadioButton) appState.getTabGroup().getChildAt(1)).setChecked(false);
        ((RadioButton) appState.getTabGroup().getChildAt(2)).setChecked(false);
        ((RadioButton) appState.getTabGroup().getChildAt(3)).setChecked(false);
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRoute(LatLonPoint startPoint, LatLonPoint endPoint) {
        if (busOverlay != null) {
            busOverlay.removeFromMap();
        }
        showSearchDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        if (routeType == 1) {// 公交路径规划
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode, "北京",
                    0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
            routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } else if (routeType == 2) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, driveMode,
                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (routeType == 3) {// 步行路径规划
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        dismissSearchDialog();
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                busResult = result;
                BusPath busPath = busResult.getPaths().get(0);
                busOverlay = new BusRouteOverlay(this, map, busPath,
                        busResult.getStartPos(), busResult.getTargetPos());
                busOverlay.removeFromMap();
                busOverlay.addToMap();
                busOverlay.zoomToSpan();
            } else {
                PromptManager.showToast(
                        this, "对不起，没有搜索到相关数据！");
            }
        } else if (rCode == 27) {
            PromptManager
                    .showToast(this, "搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            PromptManager
                    .showToast(this, "key验证无效！");
        } else {
            PromptManager
                    .showToast(this, "未知错误，请稍后重试!错误码为" + rCode);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        dismissSearchDialog();
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveResult = result;
                DrivePath drivePath = driveResult.getPaths().get(0);
                List<DriveStep> driveps = drivePath.getSteps();
                roadSteps.clear();
                for (DriveStep driveStep : driveps) {
                    RoadStepBean bean = new RoadStepBean();
                    bean.setTitle(driveStep.getInstruction());
                    bean.setAction(driveStep.getAction());
                    roadSteps.add(bean);
                }
                RoadStepAdapter adapter = new RoadStepAdapter(this,
                        roadSteps);
                roadsList.setAdapter(adapter);
                map.clear();
                drivingOverlay = new DrivingRouteOverlay(this, map,
                        drivePath, driveResult.getStartPos(),
                        driveResult.getTargetPos());
                drivingOverlay.removeFromMap();
                drivingOverlay.addToMap();
                drivingOverlay.zoomToSpan();
            } else {
                PromptManager.showToast(
                        this, "对不起，没有搜索到相关数据！");
            }
        } else if (rCode == 27) {
            PromptManager
                    .showToast(this, "搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            PromptManager
                    .showToast(this, "key验证无效！");
        } else {
            PromptManager
                    .showToast(this, "未知错误，请稍后重试!错误码为" + rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        dismissSearchDialog();
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                walkResult = result;
                WalkPath walkPath = walkResult.getPaths().get(0);
                List<WalkStep> walkSteps = walkPath.getSteps();
                roadSteps.clear();
                for (WalkStep walkStep : walkSteps) {
                    RoadStepBean bean = new RoadStepBean();
                    bean.setTitle(walkStep.getInstruction());
                    bean.setAction(walkStep.getAction());
                    roadSteps.add(bean);
                }
                RoadStepAdapter adapter = new RoadStepAdapter(this,
                        roadSteps);
                roadsList.setAdapter(adapter);
                map.clear();
                walkOverlay = new WalkRouteOverlay(this, map,
                        walkPath, walkResult.getStartPos(),
                        walkResult.getTargetPos());
                walkOverlay.removeFromMap();
                walkOverlay.addToMap();
                walkOverlay.zoomToSpan();
            } else {
                PromptManager.showToast(
                        this, "对不起，没有搜索到相关数据！");
            }
        } else if (rCode == 27) {
            PromptManager
                    .showToast(this, "搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            PromptManager
                    .showToast(this, "key验证无效！");
        } else {
            PromptManager
                    .showToast(this, "未知错误，请稍后重试!错误码为" + rCode);
        }
    }

    /**
     * 显示进度框
     */
    private void showSearchDialog() {
        if (searchDialog == null) {
            searchDialog = new ProgressDialog(this);
        }
        searchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        searchDialog.setIndeterminate(false);
        searchDialog.setCancelable(true);
        searchDialog.setMessage("正在搜索");
        searchDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dismissSearchDialog() {
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
    }

    class CompanyListTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = "http://api.foodcheck.example:8002/fooddrug2ugo/getTaskCompanyAddressList.do?deviceId="
                    + appState.getAppDeviceId() + "&region=" + Application.city;
            return HttpRequestFacade.httpGet(url, null, null);
        }

        @Override
        protected void onPostExecute(String result) {
            parseCompanies(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected void parseCompanies(String result) {
            progressBar.setVisibility(View.GONE);
            companies.clear();
            if (!TextUtils.isEmpty(result)) {
                JSONArray array;
                try {
                    JSONObject obj = new JSONObject(result.substring(1, result.length() - 1));
                    array = obj
                            .getJSONArray("TaskCompanyAddressList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CompanyBean bean = new CompanyBean();
                        CompanyBean taskBean = JSON.parseObject(object.toString(), bean.getClass());
                        companies.add(taskBean);
                    }
                    addCompanyMarkers();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    PromptManager.showToast(FindActivity.this, "数据解析失败，请稍后重试！");
                }
            } else {
                // empty response: tell the user
                PromptManager.showToast(FindActivity.this, "获取数据失败,请检查网络连接！");
            }
        }
    }
}
