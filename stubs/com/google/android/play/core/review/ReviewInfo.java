// Stand-in for the Play review library (Play Core 1.x), which no registry here serves and whose
// store is not here: the token of a review flow that requestReviewFlow hands out.
package com.google.android.play.core.review;

public class ReviewInfo {
}
