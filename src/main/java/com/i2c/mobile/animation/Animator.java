/*
 * Builds view animations fluently and plays them as one AnimatorSet. Animator.animate creates an
 * Animator with a first AnimationBuilder. Each property call on a builder adds one ObjectAnimator
 * or ValueAnimator per view, andAnimate adds another builder for more views, and the duration,
 * interpolator and listener calls on any builder write into the shared Animator. start gathers the
 * animators of every builder into a new AnimatorSet played together, so all of them share the last
 * duration and interpolator set. Properties added after start join only the next start.
 */
package com.i2c.mobile.animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Chained view animations: Animator.animate(view).translationY(from, to).duration(300)
 * .onStop(...).start(). Every property given for the views (and for views added with andAnimate)
 * runs together, with one duration and interpolator; onStop runs when all have ended.
 */
public class Animator {

    /**
     * In milliseconds; used when no duration call is made, so an animation left unconfigured runs
     * for three seconds.
     */
    private static final long DEFAULT_DURATION = 3000;

    private final List<AnimationBuilder> builders = new ArrayList<>();
    private long duration = DEFAULT_DURATION;
    private Interpolator interpolator;
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;
    /**
     * The set of the current run: null before the first start and after cancel.
     */
    private AnimatorSet animatorSet;

    public static AnimationBuilder animate(View... views) {
        return new Animator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    /**
     * Starts all animations together, replacing a run of this Animator that is still going.
     */
    public Animator start() {
        // Cancelling a running AnimatorSet makes Android deliver its end callback, so the stop
        // listener also runs for a run that this start replaces.
        cancel();
        List<android.animation.Animator> animators = new ArrayList<>();
        // The same animator objects are reused on every start, so a restart replays them from
        // their first values.
        for (AnimationBuilder builder : builders) {
            animators.addAll(builder.animators);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        // A duration set on an AnimatorSet overrides each child's own, so every property runs for
        // this single duration.
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // The set also reaches onAnimationEnd after cancel, so the stop listener runs both
                // when a run finishes and when it is cancelled.
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorSet.start();
        return this;
    }

    public Animator onStart(AnimationListener.Start startListener) {
        this.startListener = startListener;
        return this;
    }

    /**
     * Also works once started: the listener is read when the animation ends.
     */
    public Animator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public void cancel() {
        if (animatorSet != null) {
            // Nulling the set makes a second cancel, or a cancel before any start, do nothing.
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * The animated properties of one or more views, part of an {@link Animator}.
     */
    public static class AnimationBuilder {
        private final Animator animator;
        private final View[] views;
        private final List<android.animation.Animator> animators = new ArrayList<>();

        AnimationBuilder(Animator animator, View... views) {
            this.animator = animator;
            this.views = views;
        }

        /**
         * Adds one animator per view with the same values. A single value animates from the view's
         * current property value to it; two or more values are keyframes, so translationY(0f,
         * 100f) moves each view from 0 down to 100 pixels.
         */
        private AnimationBuilder property(String propertyName, float... values) {
            for (View view : views) {
                animators.add(ObjectAnimator.ofFloat(view, propertyName, values));
            }
            return this;
        }

        public AnimationBuilder translationX(float... x) {
            return property("translationX", x);
        }

        public AnimationBuilder translationY(float... y) {
            return property("translationY", y);
        }

        public AnimationBuilder alpha(float... alpha) {
            return property("alpha", alpha);
        }

        public AnimationBuilder scaleX(float... scaleX) {
            return property("scaleX", scaleX);
        }

        public AnimationBuilder scaleY(float... scaleY) {
            return property("scaleY", scaleY);
        }

        /**
         * Adds two animators per view, scaleX and scaleY, with the same values, so scale(1f, 0.5f)
         * shrinks each view to half its size evenly in both directions.
         */
        public AnimationBuilder scale(float... scale) {
            scaleX(scale);
            return scaleY(scale);
        }

        /**
         * The five keyframes lie on a straight line from 0 to 1, so the fade follows the same
         * curve as alpha(0f, 1f) under the set's interpolator.
         */
        public AnimationBuilder fadeIn() {
            return alpha(0f, 0.25f, 0.5f, 0.75f, 1f);
        }

        public AnimationBuilder fadeOut() {
            return alpha(1f, 0.75f, 0.5f, 0.25f, 0f);
        }

        /**
         * Animates a value through the given points and hands each frame's value, with the view,
         * to the update callback (e.g. to set a height).
         */
        public AnimationBuilder custom(final AnimationListener.Update update, float... values) {
            for (final View view : views) {
                // A separate ValueAnimator per view, each calling update with its own view; the
                // cast to Float holds because ofFloat produces float values.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
                valueAnimator.addUpdateListener(animation ->
                        update.update(view, (Float) animation.getAnimatedValue()));
                animators.add(valueAnimator);
            }
            return this;
        }

        public AnimationBuilder duration(long duration) {
            // Sets the duration of the whole Animator, not only of this builder's views; the last
            // call made before start wins.
            animator.duration = duration;
            return this;
        }

        public AnimationBuilder duration(int duration) {
            return duration((long) duration);
        }

        public AnimationBuilder interpolator(Interpolator interpolator) {
            animator.interpolator = interpolator;
            return this;
        }

        public AnimationBuilder onStart(AnimationListener.Start startListener) {
            animator.startListener = startListener;
            return this;
        }

        public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
            animator.stopListener = stopListener;
            return this;
        }

        /**
         * Further views animated together with these ones.
         */
        public AnimationBuilder andAnimate(View... views) {
            // Returns the new builder, so property calls later in the chain apply only to the
            // added views.
            return animator.addAnimationBuilder(views);
        }

        public Animator start() {
            // Starting from any builder starts the whole Animator, including the animators of
            // every builder.
            return animator.start();
        }
    }
}
