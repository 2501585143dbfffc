/*
 * Retrofit endpoint fetching the Android mobile version string for a given sync version path.
 */
package com.pelmeria.android.sync;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

interface VersionService {
    @GET("{syncVersion}/mobileVersion?type=android")
    Call<String> getVersion(@Path("syncVersion") String syncVersion);
}
