// Small working replacement for AMap services' RouteSearch (the SDK is not served): plans a route as one straight step from start to target and reports it to the listener on the main thread.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class RouteSearch {
	/** The result code of a finished search. */
	private static final int SUCCESS = 0;
	private static final String ACTION = "直行";
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;

		/**
		 * Only the points are kept: mode, city and nightFlag are ignored in this stub, whereas
		 * AMap plans the bus route by them.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		/**
		 * Only the points are kept: the mode, passed-by points, avoided polygons and avoided road
		 * are ignored in this stub, unlike AMap.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/** A route without a start or a target has no path. */
	public void calculateBusRouteAsyn(BusRouteQuery query) {
		// Unlike AMap, which queries its online route service, this stub makes no network request
		// and returns one empty path.
		FromAndTo points = query.fromAndTo;
		List<BusPath> paths = new ArrayList<BusPath>();
		if (points.from != null && points.to != null) {
			paths.add(new BusPath());
		}
		final BusRouteResult result = new BusRouteResult(points.from, points.to, paths);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBusRouteSearched(result, SUCCESS);
				}
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		FromAndTo points = query.fromAndTo;
		List<DrivePath> paths = new ArrayList<DrivePath>();
		// Drive and walk results hold one straight step from start to target instead of the road
		// network's real steps.
		String instruction = instruction(points, "行驶");
		if (instruction != null) {
			paths.add(new DrivePath(Collections.singletonList(new DriveStep(instruction, ACTION))));
		}
		final DriveRouteResult result = new DriveRouteResult(points.from, points.to, paths);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, SUCCESS);
				}
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		FromAndTo points = query.fromAndTo;
		List<WalkPath> paths = new ArrayList<WalkPath>();
		String instruction = instruction(points, "步行");
		if (instruction != null) {
			paths.add(new WalkPath(Collections.singletonList(new WalkStep(instruction, ACTION))));
		}
		final WalkRouteResult result = new WalkRouteResult(points.from, points.to, paths);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onWalkRouteSearched(result, SUCCESS);
				}
			}
		});
	}

	/**
	 * The straight step from start to target, e.g. "向东北步行1234米到达目的地" (compass direction,
	 * great-circle distance in whole metres), or null without both points.
	 */
	private static String instruction(FromAndTo points, String travel) {
		if (points.from == null || points.to == null) {
			return null;
		}
		LatLng from = new LatLng(points.from.getLatitude(), points.from.getLongitude());
		LatLng to = new LatLng(points.to.getLatitude(), points.to.getLongitude());
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
		String direction = DIRECTIONS[(int) Math.round((bearing + 360) % 360 / 45) % 8];
		return "向" + direction + travel + Math.round(AMapUtils.calculateLineDistance(from, to)) + "米到达目的地";
	}
}
