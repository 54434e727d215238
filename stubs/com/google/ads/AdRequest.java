/*
 * Stand-in for the ad service's request: it carries nothing, since AdView loads no ad.
 */
package com.google.ads;

public class AdRequest {
}
