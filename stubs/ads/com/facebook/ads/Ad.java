/*
 * Stand-in for Facebook Audience Network's ad type, which cannot reach its servers here.
 */
package com.facebook.ads;

/**
 * This stub declares no methods, unlike the SDK's Ad, which declares destroy() and
 * getPlacementId().
 */
public interface Ad {
}
