// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): Coil runs no Glide transitions, so this carries none.
package com.bumptech.glide.request.transition

interface Transition<R>
