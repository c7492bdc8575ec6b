/*
 * Registers this listener with the network provider and then the GPS provider, each only when
 * enabled. Each provider's last known fix goes straight into onLocationChanged, so the public
 * fields hold the newest fix. When both providers have one, the GPS fix replaces the network one.
 * canGetLocation is copied from enabled only after the loop.
 */
package app.ui.widget;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Asks the enabled providers for updates and keeps the last fix. Two field dialects name the same
 * state: enabled/canGetLocation and lastLocation/location.
 */
public class LocationHelper implements LocationListener {

    public LocationManager locationManager;
    public boolean enabled;
    public Boolean canGetLocation = false;
    public Location lastLocation;
    public Location location;
    public double latitude;
    public double longitude;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                enabled = true;
                // Updates arrive at most every 60 s and only after 10 m of movement.
                locationManager.requestLocationUpdates(provider, 60000L, 10f, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) onLocationChanged(last);
            }
        } catch (SecurityException e) {
            // Without location permission, the loop stops at the first call that throws; enabled
            // keeps whatever was set before that point.
            e.printStackTrace();
        }
        canGetLocation = enabled;
    }

    @Override
    public void onLocationChanged(Location fix) {
        lastLocation = fix;
        location = fix;
        // Later updates from either provider also land here, so the most recent callback wins
        // whatever its provider.
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
    }
}
