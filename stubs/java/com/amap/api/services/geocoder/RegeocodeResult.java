/*
 * Stand-in for the AMap search SDK's reverse geocode answer
 * (com.amap.api.services.geocoder.RegeocodeResult): the SDK is not served by any registry, and the
 * app asks for no reverse geocoding.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
