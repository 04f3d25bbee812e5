// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): priority a data fetcher is asked to load at.
package com.bumptech.glide

enum class Priority { IMMEDIATE, HIGH, NORMAL, LOW }
