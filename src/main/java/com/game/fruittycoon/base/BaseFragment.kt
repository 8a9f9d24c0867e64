/*
 * Base for navigation fragments. navigate and navigateUp wrap NavController calls in PendingJobs
 * jobs that are tagged with the class name and need focus, and they swallow navigation exceptions;
 * navigate also supplies transitions when none are given. onCreateAnimation sets isTransiting
 * while a custom animation runs and calls onFragmentEntered when an enter animation ends.
 * onViewCreated pushes a chosen top view below the status bar and, after a state restore, calls
 * onFragmentEntered on a view post. Subclasses customise the hooks onFragmentEntered,
 * onBackPressed and getTopViewIdUnderStatusBar.
 */
package com.game.fruittycoon.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import lib.game.app.font.FontManager
import app.lifecycle.PendingJobs
import fruittycoon.android.R

abstract class BaseFragment : Fragment() {

    companion object {
        const val ENTRANCE = "ENTRANCE"
    }
    /**
     * This is the simple class name, so every instance of one subclass shares the same PendingJobs
     * tag.
     */
    val fragmentTag: String
        get() = javaClass.simpleName

    var isTransiting = false

    var requestUsageAccessPermissionEntrance: String? = null

    var requestStoragePermissionTask: Runnable? = null

    /**
     * Throws if the parent fragment is null or not a BaseFragment. The same holds for
     * parentNavigateUp.
     */
    open fun parentNavigate(actionId: Int, args: Bundle? = null, options: NavOptions? = null, extras: Navigator.Extras? = null) = (parentFragment as BaseFragment).navigate(actionId, args, options, extras)

    open fun parentNavigateUp() = (parentFragment as BaseFragment).navigateUp()

    open fun navigate(actionId: Int, args: Bundle? = null, options: NavOptions? = null, extras: Navigator.Extras? = null) {
        // Without explicit options, use the action's own animations if it defines any, else the default transitions
        val navOptions = if (options != null) {
            options
        } else {
            val action = findNavController().currentDestination?.getAction(actionId)
            // The action's options are kept only if at least one of the four animations is not -1.
            // If the action is missing, each check compares null with -1 and passes, so the null
            // itself is kept and the elvis below falls back to the defaults.
            val navOptions = action?.navOptions.takeIf { it?.enterAnim != -1 || it?.exitAnim != -1 || it?.popEnterAnim != -1 || it?.popExitAnim != -1 }
            navOptions ?: navOptions {
                anim {
                    enter = R.anim.fragment_open_enter
                    exit = R.anim.fragment_open_exit
                    popEnter = R.anim.fragment_close_enter
                    popExit = R.anim.fragment_close_exit
                }
            }
        }
        // A detached fragment schedules nothing. Otherwise PendingJobs decides whether the job
        // runs now or is deferred.
        if (!isDetached)
            PendingJobs.runOrDefer(
                PendingJobs.PendingJob(
                    fragmentTag,
                    needsFocus = true,
                    Runnable {
                        try {
                            findNavController().navigate(actionId, args, navOptions, extras)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                )
            )
    }

    /**
     * Pops to destinationId only when both arguments are non-null. With only one argument it does
     * a plain pop, and any exception returns false.
     */
    open fun popBackStack(destinationId: Int? = null, inclusive: Boolean? = null): Boolean {
        return try {
            if (destinationId != null && inclusive != null) {
                findNavController().popBackStack(destinationId, inclusive)
            } else {
                findNavController().popBackStack()
            }
        } catch (e: Exception) {
            false
        }
    }

    fun navigateUp() {
        if (!isDetached)
            PendingJobs.runOrDefer(
                PendingJobs.PendingJob(
                    fragmentTag,
                    needsFocus = true,
                    Runnable {
                        try {
                            findNavController().navigateUp()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                )
            )
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only a positive resource id gets the listener. A value of 0 means no animation, and the
        // default Fragment behaviour is used.
        return if (nextAnim > 0) {
            val animation = AnimationUtils.loadAnimation(activity, nextAnim)
            animation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Only enter animations on a fragment that still has a view trigger the
                    // callback. It passes null because no saved state applies.
                    if (enter && view != null) {
                        onFragmentEntered(null)
                    }
                    isTransiting = false
                }

                override fun onAnimationStart(animation: Animation?) {
                    isTransiting = true
                }
            })
            animation
        } else
            super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The offset is the status bar height plus sw_15dp. The top margin, or the top padding
        // when the view has no margin params, is raised to that offset but never lowered. For
        // example, a 10px margin with a 90px offset becomes 90px.
        if(getTopViewIdUnderStatusBar() > 0) {
            val statusBarHeight =
                FontManager.getStatusBarHeight(requireContext()) + requireContext().resources.getDimensionPixelSize(
                    R.dimen.sw_15dp
                )
            val topView = view.findViewById<View>(getTopViewIdUnderStatusBar())
            if (topView.layoutParams is ViewGroup.MarginLayoutParams) {
                if ((topView.layoutParams as ViewGroup.MarginLayoutParams).topMargin < statusBarHeight) {
                    (topView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = statusBarHeight
                }
            } else {
                if (topView.paddingTop < statusBarHeight) {
                    topView.setPadding(topView.paddingLeft, statusBarHeight, topView.paddingRight, topView.paddingBottom)
                }
            }
        }
        if (savedInstanceState != null) {
            // Restored fragments also get onFragmentEntered, with their saved state, once the view
            // has processed the posted callback.
            this.view?.post { onFragmentEntered(savedInstanceState) }
        }
    }

    open fun onFragmentEntered(savedInstanceState: Bundle?) {
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Returning 0 leaves every view as it is. A subclass returns a view id to apply the status-bar
     * offset in onViewCreated.
     */
    open fun getTopViewIdUnderStatusBar(): Int {
        return 0
    }
}
