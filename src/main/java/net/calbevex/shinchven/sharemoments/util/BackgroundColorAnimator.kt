/*
 * Fades a ViewGroup's background between two ARGB colors with a ValueAnimator, starting either
 * from a given color or from the color of its current solid background. The second entry point
 * only works out that start color and then hands off to the first. Any exception is logged rather
 * than thrown.
 */
package net.calbevex.shinchven.sharemoments.util

import net.calbevex.shinchven.sharemoments.util.Logger.logException
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup

/**
 * 背景颜色动画工具类
 * 
 * 用于处理背景颜色的过渡动画
 */
object BackgroundColorAnimator {
    
    /**
     * 执行背景颜色过渡动画
     * 
     * @param layout 要应用动画的布局
     * @param fromColor 起始颜色
     * @param toColor 目标颜色
     * @param duration 动画持续时间（毫秒）
     */
    @JvmStatic
    fun animateBackgroundColor(
        layout: ViewGroup,
        fromColor: Int,
        toColor: Int,
        duration: Long
    ) {
        try {
            // ArgbEvaluator blends alpha as well as the color channels, so fading to a transparent
            // color also fades the background out.
            val colorAnimator = ValueAnimator.ofObject(
                ArgbEvaluator(),
                fromColor,
                toColor
            )
            
            colorAnimator.duration = duration
            
            colorAnimator.addUpdateListener { animator ->
                val color = animator.animatedValue as Int
                // setBackgroundColor leaves a ColorDrawable as the background, which is what lets
                // animateBackgroundToColor read the color back on a later call.
                layout.setBackgroundColor(color)
            }
            
            // start() returns at once and frames arrive later through the update listener;
            // starting on a thread without a Looper throws, which is caught and logged below.
            colorAnimator.start()
        } catch (e: Exception) {
            logException(e)
        }
    }
    
    /**
     * 执行背景颜色过渡动画（从当前颜色到目标颜色）
     * 
     * @param layout 要应用动画的布局
     * @param toColor 目标颜色
     * @param duration 动画持续时间（毫秒）
     */
    @JvmStatic
    fun animateBackgroundToColor(
        layout: ViewGroup,
        toColor: Int,
        duration: Long
    ) {
        try {
            // With no background the fade starts from transparent.
            val currentBackground: Drawable? = layout.background
            // Gradients, images and any other background that is not a ColorDrawable also start
            // from transparent, not from their visible colors.
            val fromColor = if (currentBackground is ColorDrawable) {
                currentBackground.color
            } else {
                Color.TRANSPARENT
            }
            
            animateBackgroundColor(layout, fromColor, toColor, duration)
        } catch (e: Exception) {
            logException(e)
        }
    }
}
