// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): where a data fetcher got its data from.
package com.bumptech.glide.load

enum class DataSource { LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE }
