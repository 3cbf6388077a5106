/*
 * Maps each widget id of the config database to a factory that builds that id's widget class, so a
 * widget is made by taking its constant and calling getWidget. Each constant holds one lambda of
 * the private Factory interface, and both getWidget overloads forward to it, so every call builds
 * a fresh widget instance. Only LabelWgt and the three ids that build DefaultInputWidget
 * (DefaultInputWgt, MultilineInputWgt, OTPInputWgt) pass the key-value map on. All the other
 * lambdas drop it. Several ids share one class, so the class of a built widget does not tell which
 * id made it.
 */
package com.i2c.mobile.base.enums;

import android.content.Context;

import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.mobile.base.widget.CaptchaWidget;
import com.i2c.mobile.base.widget.CardInputWidget;
import com.i2c.mobile.base.widget.CharSelectorWidget;
import com.i2c.mobile.base.widget.ChartWidget;
import com.i2c.mobile.base.widget.CheckedSelectorWidget;
import com.i2c.mobile.base.widget.ContainerSelectorWidget;
import com.i2c.mobile.base.widget.ContainerWidget;
import com.i2c.mobile.base.widget.DataSelectorWidget;
import com.i2c.mobile.base.widget.DateTimeWidget;
import com.i2c.mobile.base.widget.DaySelectorWidget;
import com.i2c.mobile.base.widget.DefaultInputWidget;
import com.i2c.mobile.base.widget.HTMLWidget;
import com.i2c.mobile.base.widget.HorizontalSelectorWidget;
import com.i2c.mobile.base.widget.ImageSelectorWidget;
import com.i2c.mobile.base.widget.ImageWidget;
import com.i2c.mobile.base.widget.InfoWgt;
import com.i2c.mobile.base.widget.KeyboardWidget;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.mobile.base.widget.LoadingWidget;
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget;
import com.i2c.mobile.base.widget.MultiSelectorInputWidget;
import com.i2c.mobile.base.widget.MultiSelectorWidget;
import com.i2c.mobile.base.widget.NRFWidget;
import com.i2c.mobile.base.widget.NavigationWidget;
import com.i2c.mobile.base.widget.NumberInputWidget;
import com.i2c.mobile.base.widget.PagerIndicatorWidget;
import com.i2c.mobile.base.widget.PasswordWidget;
import com.i2c.mobile.base.widget.ProgressBarWidget;
import com.i2c.mobile.base.widget.RadioBtnSelectorWidget;
import com.i2c.mobile.base.widget.SegmentControlWidget;
import com.i2c.mobile.base.widget.SelectorButtonWidget;
import com.i2c.mobile.base.widget.SelectorInputWidget;
import com.i2c.mobile.base.widget.SeparatedInputWidget;
import com.i2c.mobile.base.widget.SeparatorWidget;
import com.i2c.mobile.base.widget.SliderProgressWidget;
import com.i2c.mobile.base.widget.SliderWidget;
import com.i2c.mobile.base.widget.SplitProgressBar;
import com.i2c.mobile.base.widget.TabsWidget;
import com.i2c.mobile.base.widget.TimeSelectorWidget;
import com.i2c.mobile.base.widget.TimerLabelWidget;
import com.i2c.mobile.base.widget.TimerWidget;
import com.i2c.mobile.base.widget.ToggleBtnWgt;
import com.i2c.mobile.base.widget.WebKitWidget;
import com.i2c.mobile.base.widget.sliderbuttonwidget.SliderButtonWgt;

import java.util.Map;

/**
 * The widget ids of the config database (column vc_widget_id). Each id creates its widget class;
 * BaseWidgetView looks the id up with valueOf, so an id must match a constant name exactly.
 */
public enum Widget {
    /**
     * LabelWidget is one of the four constructions that receive the key-value map. When the widget
     * comes from the three-argument getWidget, that map arrives as null.
     */
    LabelWgt((c, p, kv, f) -> new LabelWidget(c, p, kv, f)),
    ButtonWgt((c, p, kv, f) -> new ButtonWidget(c, p, f)),
    ImageWgt((c, p, kv, f) -> new ImageWidget(c, p, f)),
    SeparatorWgt((c, p, kv, f) -> new SeparatorWidget(c, p, f)),
    ContainerWgt((c, p, kv, f) -> new ContainerWidget(c, p, f)),
    HtmlWgt((c, p, kv, f) -> new HTMLWidget(c, p, f)),
    WebKitWgt((c, p, kv, f) -> new WebKitWidget(c, p, f)),
    /**
     * InfoWgt, ToggleBtnWgt and SliderButtonWgt share their names with imported classes. After
     * new, a name is read as a type and an enum constant is not one, so these lambdas build the
     * widget classes rather than referring to the constants.
     */
    InfoWgt((c, p, kv, f) -> new InfoWgt(c, p, f)),
    LoadingWgt((c, p, kv, f) -> new LoadingWidget(c, p, f)),
    NRFWgt((c, p, kv, f) -> new NRFWidget(c, p, f)),
    ProgressBarWgt((c, p, kv, f) -> new ProgressBarWidget(c, p, f)),
    SplitProgressBarWgt((c, p, kv, f) -> new SplitProgressBar(c, p, f)),
    SliderWgt((c, p, kv, f) -> new SliderWidget(c, p, f)),
    SliderProgressWgt((c, p, kv, f) -> new SliderProgressWidget(c, p, f)),
    SliderButtonWgt((c, p, kv, f) -> new SliderButtonWgt(c, p, f)),
    PagerIndicatorWgt((c, p, kv, f) -> new PagerIndicatorWidget(c, p, f)),
    TabsWgt((c, p, kv, f) -> new TabsWidget(c, p, f)),
    NavigationWgt((c, p, kv, f) -> new NavigationWidget(c, p, f)),
    ChartWgt((c, p, kv, f) -> new ChartWidget(c, p, f)),
    TimerWgt((c, p, kv, f) -> new TimerWidget(c, p, f)),
    TimerLabelWgt((c, p, kv, f) -> new TimerLabelWidget(c, p, f)),
    ToggleBtnWgt((c, p, kv, f) -> new ToggleBtnWgt(c, p, f)),
    SegmentControlWgt((c, p, kv, f) -> new SegmentControlWidget(c, p, f)),
    SelectorButtonWgt((c, p, kv, f) -> new SelectorButtonWidget(c, p, f)),
    ImageSelectorWgt((c, p, kv, f) -> new ImageSelectorWidget(c, p, f)),
    CaptchaWgt((c, p, kv, f) -> new CaptchaWidget(c, p, f)),
    KeyboardWgt((c, p, kv, f) -> new KeyboardWidget(c, p, f)),
    /**
     * DefaultInputWgt, MultilineInputWgt and OTPInputWgt all build DefaultInputWidget with the
     * same four arguments. The id picks no different class, so any difference among them can only
     * come from the properties and map passed in.
     */
    DefaultInputWgt((c, p, kv, f) -> new DefaultInputWidget(c, p, kv, f)),
    MultilineInputWgt((c, p, kv, f) -> new DefaultInputWidget(c, p, kv, f)),
    OTPInputWgt((c, p, kv, f) -> new DefaultInputWidget(c, p, kv, f)),
    SeparatedInputWgt((c, p, kv, f) -> new SeparatedInputWidget(c, p, f)),
    NumberInputWgt((c, p, kv, f) -> new NumberInputWidget(c, p, f)),
    CardInputWgt((c, p, kv, f) -> new CardInputWidget(c, p, f)),
    PasswordWgt((c, p, kv, f) -> new PasswordWidget(c, p, f)),
    /**
     * The id InputSelectorWgt builds SelectorInputWidget; the words of the id and of the class run
     * in opposite order, so a search by class name does not find this id.
     */
    InputSelectorWgt((c, p, kv, f) -> new SelectorInputWidget(c, p, f)),
    MultiSelectorInputWgt((c, p, kv, f) -> new MultiSelectorInputWidget(c, p, f)),
    CheckedSelectorWgt((c, p, kv, f) -> new CheckedSelectorWidget(c, p, f)),
    /**
     * PurseSelectorWgt builds the same CheckedSelectorWidget as CheckedSelectorWgt above.
     */
    PurseSelectorWgt((c, p, kv, f) -> new CheckedSelectorWidget(c, p, f)),
    ContainerSelectorWgt((c, p, kv, f) -> new ContainerSelectorWidget(c, p, f)),
    DataSelectorWgt((c, p, kv, f) -> new DataSelectorWidget(c, p, f)),
    DaySelectorWgt((c, p, kv, f) -> new DaySelectorWidget(c, p, f)),
    TimeSelectorWgt((c, p, kv, f) -> new TimeSelectorWidget(c, p, f)),
    DateTimeWgt((c, p, kv, f) -> new DateTimeWidget(c, p, f)),
    MultiColumnSelectorWgt((c, p, kv, f) -> new MultiColumnSelectorWidget(c, p, f)),
    MultiSelectorWgt((c, p, kv, f) -> new MultiSelectorWidget(c, p, f)),
    HorizontalSelectorWgt((c, p, kv, f) -> new HorizontalSelectorWidget(c, p, f)),
    RadioBtnSelectorWgt((c, p, kv, f) -> new RadioBtnSelectorWidget(c, p, f)),
    CharSelectorWgt((c, p, kv, f) -> new CharSelectorWidget(c, p, f));

    /**
     * Signature that every constant's lambda implements. The keyValueMap argument is null whenever
     * the three-argument getWidget is used, so a widget built with it has to accept a null map.
     */
    private interface Factory {
        AbstractWidget create(Context context, Map<String, String> properties, Map<String, String> keyValueMap, BaseFragment fragment);
    }

    /**
     * Set once per constant when the enum is initialised and never replaced afterwards.
     */
    private final Factory factory;

    Widget(Factory factory) {
        this.factory = factory;
    }

    /**
     * Builds the widget without shared data by passing null as the key-value map. Only the four
     * map-taking constructions see that null; the other lambdas ignore the argument.
     */
    public AbstractWidget getWidget(Context context, Map<String, String> properties, BaseFragment fragment) {
        return factory.create(context, properties, null, fragment);
    }

    /**
     * The key-value map is the widget's shared data; only the widgets built with one use it.
     */
    public AbstractWidget getWidget(Context context, Map<String, String> properties, Map<String, String> keyValueMap, BaseFragment fragment) {
        // Hands the map to the factory unchanged. For the lambdas that drop kv, passing a map here
        // has no effect on the widget built.
        return factory.create(context, properties, keyValueMap, fragment);
    }
}
