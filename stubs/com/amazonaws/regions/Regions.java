// Stand-in for the AWS SDK's Regions enum (the AWS Android SDK is not served here): the one region
// the app names.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
