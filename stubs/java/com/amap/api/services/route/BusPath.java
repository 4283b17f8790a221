// Small working replacement for AMap services' BusPath (the SDK is not served): a bus route; the app reads nothing from it but hands it to its overlay.
package com.amap.api.services.route;

public class BusPath {
}
