/*
 * Three-step tutorial overlay for image search. The steps are built during construction.
 * onFinishInflate, which the framework calls after XML inflation, sizes the indicator, wires the
 * button and shows step 0. Each press of the button moves one step forward, and a press on the
 * last step hides the whole layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.RawRes
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoImageSearchTutorialLayoutBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/** Tutorial page for image search. */
class ImageSearchTutorialLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

  class TutorialStep(
      val title: String,
      val description: String,
      @RawRes val gifResource: Int,
      val buttonText: String
  )

  private val steps = mutableListOf<TutorialStep>()
  // -1 means no step is shown yet, so the first moveToStep(0) is not skipped by the equality
  // guard.
  private var curStepIndex = -1

  private val binding =
      StoImageSearchTutorialLayoutBinding.inflate(LayoutInflater.from(context), this, true)

  // Runs after binding is created, because property initializers and init blocks run in order. The
  // steps exist before onFinishInflate reads steps.size.
  init {
    setupSteps()
  }

  // Insertion order is display order. Only the third step gets the done button text.
  private fun setupSteps() {
    steps +=
        TutorialStep(
            title = string(R.string.sto_image_search_tutorial_step1_title),
            description = string(R.string.sto_image_search_tutorial_step1_desc),
            gifResource = R.raw.image_search_tutorial_step1,
            buttonText = string(R.string.sto_image_search_tutorial_next),
        )

    steps +=
        TutorialStep(
            title = string(R.string.sto_image_search_tutorial_step2_title),
            description = string(R.string.sto_image_search_tutorial_step2_desc),
            gifResource = R.raw.image_search_tutorial_step2,
            buttonText = string(R.string.sto_image_search_tutorial_next),
        )

    steps +=
        TutorialStep(
            title = string(R.string.sto_image_search_tutorial_step3_title),
            description = string(R.string.sto_image_search_tutorial_step3_desc),
            gifResource = R.raw.image_search_tutorial_step3,
            buttonText = string(R.string.sto_image_search_tutorial_done),
        )
  }

  fun moveToStep(stepIndex: Int) {
    // Asking for the shown step again does nothing, so its gif is not reloaded.
    if (curStepIndex == stepIndex) return

    // An index outside 0..2 throws IndexOutOfBoundsException, so callers must pass a valid step.
    val step = steps[stepIndex]

    binding.stepTitle.text = step.title
    binding.stepDescription.text = step.description
    binding.stepImage.loadGif(step.gifResource)
    binding.stepNextButton.text = step.buttonText
    binding.stepIndicator.setSelectedIndicatorPosition(stepIndex)
    curStepIndex = stepIndex
  }

  override fun onFinishInflate() {
    super.onFinishInflate()

    binding.stepIndicator.setIndicatorCount(steps.size)
    binding.stepNextButton.setOnClickListener {
      // At index 1, 2 < 3 moves to step 2. At index 2, 3 < 3 is false, so the layout hides and
      // curStepIndex stays 2. Showing it again keeps the last step until moveToStep is called.
      if (curStepIndex + 1 < steps.size) {
        moveToStep(curStepIndex + 1)
      } else {
        // Only Hide the Image Tutorial Layout
        visibility = GONE
      }
    }

    moveToStep(0)
  }
}
