/*
 * Immutable pair of fetch settings, the fetch timeout and the minimum interval between fetches,
 * both in seconds and both set through Builder. The timeout starts at 60, and the builder has no
 * setter for it, so built settings carry 60. The interval setter rejects negative values and
 * returns the builder so calls can be chained.
 */
package app.remoteconfig;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

public class RemoteConfigSettings {
   private final long fetchTimeoutInSeconds;
   private final long minimumFetchIntervalInSeconds;

   public long getFetchTimeoutInSeconds() {
      return this.fetchTimeoutInSeconds;
   }

   public long getMinimumFetchIntervalInSeconds() {
      return this.minimumFetchIntervalInSeconds;
   }

   /**
    * Private, so build is the only way to create settings; it copies the builder's values, so
    * changing the builder later leaves settings already built unchanged.
    */
   private RemoteConfigSettings(Builder builder) {
      this.fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
      this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
   }

   public static class Builder {
      private long fetchTimeoutInSeconds = 60;
      private long minimumFetchIntervalInSeconds;

      public Builder() {
         // The default minimum interval comes from ConfigFetchHandler.
         this.minimumFetchIntervalInSeconds = ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;
      }

      public RemoteConfigSettings build() {
         return new RemoteConfigSettings(this);
      }

      public Builder setMinimumFetchIntervalInSeconds(long interval) {
         // Zero is accepted, but a negative value throws; for example, -5 throws
         // IllegalArgumentException whose message includes -5.
         if (interval < 0L) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + interval + " is an invalid argument");
         } else {
            this.minimumFetchIntervalInSeconds = interval;
            return this;
         }
      }
   }
}
