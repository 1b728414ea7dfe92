package com.elnora.ydp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevel.common.adapter.BaseAdapter;
import com.soldevel.common.dialog.ListDialog;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.decoration.DividerGridItemDecoration;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.ConfigResult;
import com.soldevel.network.entity.GoodsAnalysisByCateResult;
import com.soldevel.network.entity.GoodsAnalysisByGoodsResult;
import com.soldevel.network.entity.LineFormResult;
import com.soldevel.network.entity.NoticeResult;
import com.soldevel.network.entity.OrderAnalysisData;
import com.soldevel.network.entity.PerformanceResult;
import com.soldevel.network.entity.SettingResult;
import com.soldevel.network.util.JacksonEngine;
import com.soldevel.pageview.transform.Transformer;
import com.soldevel.pageview.view.PageHandler;
import com.soldevel.pageview.view.PageView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.chart.DayAxisValueFormatter;
import com.elnora.ydp.chart.FloatValueFormatter;
import com.elnora.ydp.home.WheelDialog;
import com.elnora.ydp.util.UiHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * 首页数据适配器
 */
public class HomeAdapter extends BaseAdapter<ConfigResult.ModulesBean, HomeAdapter.HomeHolder> {

    private static final String TAG = "HomeAdapter";
    /**
     * Token that can appear in filter and dialog item names. Before display it is replaced by the
     * customer name from MainActivity's SettingResult, or by "客户" when no settings are loaded.
     */
    private static final String PLACE_HOLDER = "{customerName}";

    /**
     * Pool of inflated legend rows shared by every pie row. onViewRecycled offers a recycled row's
     * children here, and createOrGetCacheFlexItem polls them back in FIFO order before inflating
     * new ones.
     */
    private Queue<View> mCateViewCaches = new LinkedList<>();

    /**
     * Created lazily from the first legend container's context in createFlexItem, then reused for
     * every later inflation.
     */
    private LayoutInflater mInflater = null;

    private OnLoadDataListener mOnLoadDataListener;

    private boolean isMore = true;

    public HomeAdapter(Context mContext, RecyclerView.RecycledViewPool pool) {
        super(mContext);
    }

    public HomeAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Lets refreshItem's caller update a nested adapter in place instead of rebinding the whole
     * row. It receives the matched module's index in data and the module itself.
     */
    public static interface OnUpdateItemListener {
        void onItemUpdate(int position, ConfigResult.ModulesBean modulesBean);
    }

    /**
     * Finds the first module whose type equals filter ignoring case, skipping modules with an
     * empty type. With a null adapter the row is rebound through notifyItemChanged, which reruns
     * convert. Otherwise the listener gets the match, and a null listener means nothing happens.
     * Callers pass their nested adapter field, which stays null until that row is first bound, so
     * a refresh arriving earlier falls back to a full rebind.
     */
    public void refreshItem(String filter, RecyclerView.Adapter<?> adapter,
            OnUpdateItemListener updateItemListener) {
        // Stays -1 when no module has the requested type; the refresh is then silently dropped.
        int position = -1;
        int size = data.size();
        ConfigResult.ModulesBean modulesBean = null;
        for (int i = 0; i < size; i++) {
            ConfigResult.ModulesBean bean = data.get(i);
            String type = bean.getType();
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            // Case is ignored, so a module typed "Notice" matches the filter "notice".
            if (type.toLowerCase().equalsIgnoreCase(filter)) {
                position = i;
                modulesBean = bean;
                break;
            }
        }
        if (position != -1) {
            if (adapter == null) {
                notifyItemChanged(position);
            } else {
                if (updateItemListener != null) {
                    updateItemListener.onItemUpdate(position, modulesBean);
                }
            }
        }
    }

    /**
     * When result is true, re-reads the PerformanceResult cached in MainActivity and pushes it
     * into the performance pager only if its JSON differs. It is wrapped in a one-element list,
     * the same shape initPerformance passes, so the comparison with getRawData compares like with
     * like. Inside the callback, a non-MainActivity context or a null result changes nothing.
     */
    public void refreshPerformance(String filter, boolean result) {
        CommonLogger.d(TAG, "refreshPerformance: reportType=" + filter + ",isRefresh=" + result);
        if (result) {
            refreshItem(filter, performanceAdapter, new OnUpdateItemListener() {
                @Override
                public void onItemUpdate(int position, ConfigResult.ModulesBean bean) {
                    if (mContext instanceof MainActivity) {
                        PerformanceResult perfResult = ((MainActivity) mContext).getPerfResult();
                        if (perfResult != null) {
                            List<PerformanceResult> dataList = new ArrayList<>();
                            dataList.add(perfResult);
                            boolean dataChanged =
                                    isDataChanged("card", dataList, performanceAdapter.getRawData());
                            if (dataChanged) {
                                performanceAdapter.updateAll(dataList);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Refreshes the notice pager from MainActivity's NoticeResult. If the pager adapter holds no
     * items, the whole row is rebound instead, because only initNotice switches between the pager
     * and the no-data view; updating the adapter alone would leave the no-data view showing.
     * Otherwise the items replace the adapter data only when their JSON differs.
     */
    public void refreshNoticeList(String filter, boolean result) {
        CommonLogger.d(TAG, "refreshNoticeList: reportType=" + filter + ",isRefresh=" + result);
        if (result) {
            refreshItem(filter, noticeAdapter, new OnUpdateItemListener() {
                @Override
                public void onItemUpdate(int position, ConfigResult.ModulesBean modulesBean) {
                    if (mContext instanceof MainActivity) {
                        NoticeResult noticeResult = ((MainActivity) mContext).getNoticeResult();
                        if (noticeResult != null) {
                            List<NoticeResult.ItemsBean> items = noticeResult.getItems();
                            CommonLogger.d(TAG, "refreshNoticeList: items=" + items);
                            int itemCount = noticeAdapter.getItemCount();
                            boolean isShowNoData = isShowNoData(itemCount);
                            if (isShowNoData) {
                                notifyItemChanged(position);
                            } else {
                                boolean dataChanged =
                                        isDataChanged("notice", items, noticeAdapter.getRawData());
                                if (dataChanged) {
                                    noticeAdapter.updateAll(items);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void refreshTodoList(String filter, boolean result) {
        CommonLogger.d(TAG, "refreshTodoList: reportType=" + filter + ",isRefresh=" + result);
        if (result) {
            refreshItem(filter, todoAdapter, new OnUpdateItemListener() {
                @Override
                public void onItemUpdate(int position, ConfigResult.ModulesBean modulesBean) {
                    if (modulesBean != null) {
                        List<ConfigResult.ModulesBean.ListBean> list = modulesBean.getList();
                        todoAdapter.updateAll(list);
                    }
                }
            });
        }
    }

    /**
     * Pushes MainActivity's current SettingResult into the function adapter before its list, the
     * same order initTools uses. It then replaces the list with the module's list without a change
     * check.
     */
    public void refreshToolsList(String filter, boolean result) {
        CommonLogger.d(TAG, "refreshToolsList: reportType=" + filter + ",isRefresh=" + result);
        if (result) {
            refreshItem(filter, functionAdapter, new OnUpdateItemListener() {
                @Override
                public void onItemUpdate(int position, ConfigResult.ModulesBean bean) {
                    if (mContext instanceof MainActivity) {
                        SettingResult settingResult =
                                ((MainActivity) mContext).getSettingResult();
                        functionAdapter.setSettings(settingResult);
                    }
                    if (bean != null) {
                        List<ConfigResult.ModulesBean.ListBean> list = bean.getList();
                        functionAdapter.updateAll(list);
                    }
                }
            });
        }
    }

    /**
     * Report rows are always fully rebound, because their charts, labels and click listeners are
     * all built inside convert; there is no nested adapter to update in place.
     */
    public void refreshLineReport(String filter, boolean result) {
        if (result) {
            refreshItem(filter, null, null);
        }
    }

    /**
     * Same full-row rebind as refreshLineReport, for GRID modules.
     */
    public void refreshGridReport(String filter, boolean result) {
        if (result) {
            refreshItem(filter, null, null);
        }
    }

    /**
     * Same full-row rebind as refreshLineReport, for PIE modules.
     */
    public void refreshPieReport(String filter, boolean result) {
        if (result) {
            refreshItem(filter, null, null);
        }
    }

    /**
     * Same full-row rebind as refreshLineReport, for LIST modules.
     */
    public void refreshListReport(String filter, boolean result) {
        if (result) {
            refreshItem(filter, null, null);
        }
    }

    /**
     * Maps a view type to a layout. getItemViewType returns the position, so viewType is an index
     * into data. Math.min clamps it to the last index: with 3 modules, viewType 5 gives index 2.
     * Empty data gives -1, which is returned as is. A module whose type and report type match none
     * of the known names returns 0.
     */
    @Override
    protected int getLayoutId(final int viewType) {
        final int rawPosition = Math.min(viewType, data.size() - 1);
        if (rawPosition < 0) {
            return -1;
        }
        int layoutId = 0;
        ConfigResult.ModulesBean modulesBean = data.get(rawPosition);
        String sectorType = modulesBean.getType();
        CommonLogger.d(TAG, "getLayoutId: sector  type=" + sectorType);
        if ("card".equalsIgnoreCase(sectorType)) {
            // 绩效
            layoutId = R.layout.home_performance;
        } else if ("notice".equalsIgnoreCase(sectorType)) {
            // 通告
            layoutId = R.layout.home_notice;
        } else if ("todo".equalsIgnoreCase(sectorType)) {
            // 待办事项
            layoutId = R.layout.home_todo;
        } else if ("tools".equalsIgnoreCase(sectorType)) {
            // 工具
            layoutId = R.layout.home_function;
        } else {
            // Null becomes empty, so none of the report checks below match and layoutId stays 0.
            String reportType = modulesBean.getReportType();
            if (reportType == null) {
                reportType = "";
            }
            if ("LINE".equalsIgnoreCase(reportType)) {
                // 折线图
                layoutId = R.layout.home_line_chart;
            } else if ("GRID".equalsIgnoreCase(reportType)) {
                // 网格形式数据
                layoutId = R.layout.home_sector_form;
            } else if ("PIE".equalsIgnoreCase(reportType)) {
                // 饼形数据
                layoutId = R.layout.home_pie_chart;
            } else if ("LIST".equalsIgnoreCase(reportType)) {
                // 列表数据
                layoutId = R.layout.home_list_form;
            }
        }
        CommonLogger.d(TAG, "getLayoutId: layoutId=" + layoutId + ",viewType=" + viewType);
        return layoutId;
    }


    /**
     * Passes the view type, which is the position, to HomeHolder so it can read the module there;
     * unlike getLayoutId, no clamping is applied to that index.
     */
    @Override
    protected HomeHolder getViewHolder(View view, int viewType) {
        return new HomeHolder(view, viewType);
    }

    /**
     * Dispatches to the init method for the module's kind using the same checks, in the same
     * order, as getLayoutId and HomeHolder. Each init method relies on the holder fields the
     * constructor set for that kind. Null modules are skipped, and unknown report types bind
     * nothing.
     */
    @Override
    protected void convert(HomeHolder holder, final int position,
            ConfigResult.ModulesBean modulesBean) {
        if (modulesBean == null) {
            return;
        }
        String sectorType = modulesBean.getType();
        if ("card".equalsIgnoreCase(sectorType)) {
            // 绩效
            initPerformance(holder, modulesBean);
        } else if ("notice".equalsIgnoreCase(sectorType)) {
            // 通告
            initNotice(holder, modulesBean);
        } else if ("todo".equalsIgnoreCase(sectorType)) {
            // 待办事项
            initTodo(holder, modulesBean);
        } else if ("tools".equalsIgnoreCase(sectorType)) {
            // 工具
            initTools(holder, modulesBean);
        } else {
            String reportType = modulesBean.getReportType();
            if ("LINE".equalsIgnoreCase(reportType)) {
                // 折线图
                initLineForm(holder, modulesBean);
            } else if ("GRID".equalsIgnoreCase(reportType)) {
                // 网格形式数据
                initGridForm(holder, modulesBean);
            } else if ("PIE".equalsIgnoreCase(reportType)) {
                // 饼形数据
                initPieForm(holder, modulesBean);
            } else if ("LIST".equalsIgnoreCase(reportType)) {
                // 列表形式数据
                initListForm(holder, modulesBean);
            }
        }
    }

    /**
     * Single tools adapter reused across rebinds and by refreshToolsList; null until the tools row
     * is first bound.
     */
    private FunctionAdapter functionAdapter;

    /**
     * Sets a 4-column grid only when the RecyclerView has no layout manager, so rebinding does not
     * replace it. If the RecyclerView already holds a FunctionAdapter, the field is pointed at
     * that instance; if it holds none, the field's adapter is created on demand and attached.
     * Settings are pushed on every bind, and the module list replaces the adapter data only when
     * its JSON differs from getData.
     */
    private void initTools(HomeHolder holder, ConfigResult.ModulesBean modulesBean) {
        RecyclerView rvFunction = holder.rvFunction;
        rvFunction.setHasFixedSize(true);
        if (rvFunction.getLayoutManager() == null) {
            rvFunction.setLayoutManager(new GridLayoutManager(mContext, 4));
        }

        RecyclerView.Adapter<?> adapter = rvFunction.getAdapter();
        CommonLogger.d(TAG, "toolsModule: adapter=" + adapter);
        if (adapter == null) {
            if (functionAdapter == null) {
                functionAdapter = new FunctionAdapter(mContext);
            }
            rvFunction.setAdapter(functionAdapter);
        } else {
            if (adapter instanceof FunctionAdapter) {
                functionAdapter = (FunctionAdapter) adapter;
            }
        }
        // Without a MainActivity context the adapter keeps whatever settings it had before.
        if (mContext instanceof MainActivity) {
            SettingResult settingResult =
                    ((MainActivity) mContext).getSettingResult();
            functionAdapter.setSettings(settingResult);
        }
        if (modulesBean != null) {
            List<ConfigResult.ModulesBean.ListBean> list = modulesBean.getList();
            boolean dataChanged =
                    isDataChanged("tools", list, functionAdapter.getData());
            if (dataChanged) {
                functionAdapter.updateAll(list);
            }
        }
    }

    /**
     * Serializes both values with JacksonEngine and compares the strings, so equality means
     * identical JSON including element order. The same items in a different order count as a
     * change, while two lists holding equal items in the same order return false. A new value
     * whose serialization is null or empty always counts as a change, whatever the old one was.
     * filter only labels the log lines.
     */
    private boolean isDataChanged(String filter, Object newData, Object oldData) {
        String destData = JacksonEngine.toJson(newData);
        String srcData = JacksonEngine.toJson(oldData);
        CommonLogger.d(TAG, "isDataChanged: tag=" + filter + ",destData=" + destData
                + ",srcData=" + srcData);
        boolean isChange = false;
        if (TextUtils.isEmpty(destData)) {
            isChange = true;
        } else {
            if (!destData.equals(srcData)) {
                isChange = true;
            }
        }
        if (isChange) {
            CommonLogger.d(TAG, "isDataChanged: isChange=" + destData);
        }
        return isChange;
    }

    private TodoAdapter todoAdapter;

    private void initTodo(HomeHolder holder, ConfigResult.ModulesBean modulesBean) {
        RecyclerView rvTodo = holder.rvTodo;
        rvTodo.setHasFixedSize(true);
        if (rvTodo.getLayoutManager() == null) {
            rvTodo.setLayoutManager(new GridLayoutManager(mContext, 4));
        }

        RecyclerView.Adapter<?> adapter = rvTodo.getAdapter();
        CommonLogger.d(TAG, "todoModule: adapter=" + adapter);
        if (adapter == null) {
            if (todoAdapter == null) {
                todoAdapter = new TodoAdapter(mContext);
            }
            rvTodo.setAdapter(todoAdapter);
        } else {
            if (adapter instanceof TodoAdapter) {
                todoAdapter = (TodoAdapter) adapter;
            }
        }
        List<ConfigResult.ModulesBean.ListBean> list = modulesBean.getList();
        boolean dataChanged = isDataChanged("todo", list, todoAdapter.getData());
        if (dataChanged) {
            todoAdapter.updateAll(list);
        }
    }

    private void initGridForm(final HomeHolder holder, final ConfigResult.ModulesBean modulesBean) {
        if (holder.rvSector == null) {
            return;
        }
        RecyclerView rvSector = holder.rvSector;
        rvSector.setHasFixedSize(true);

        final String type = modulesBean.getType();
        // The divider decoration is added only together with the first layout manager, so repeated
        // binds do not stack decorations.
        if (holder.rvSector.getLayoutManager() == null) {
            holder.rvSector.setLayoutManager(new GridLayoutManager(mContext, 2));
            DividerGridItemDecoration.Builder builder = new DividerGridItemDecoration.Builder(mContext, 2);
            builder.setDivider(R.drawable.bg_grid_line);
            builder.setShowOtherStyle(true);
            builder.removeHeaderDivider(true);
            builder.removeFooterDivider(true);
            holder.rvSector.addItemDecoration(builder.build());
        }

        RecyclerView.Adapter<?> adapter = rvSector.getAdapter();
        CommonLogger.d(TAG, "initGridForm: adapter=" + adapter);
        SectorFormAdapter sectorAdapter;
        if (adapter == null) {
            sectorAdapter = new SectorFormAdapter(mContext);
            rvSector.setAdapter(sectorAdapter);
        } else {
            if (adapter instanceof SectorFormAdapter) {
                sectorAdapter = (SectorFormAdapter) adapter;
            } else {
                sectorAdapter = null;
            }
        }

        // reportData is parsed on every bind. A null or empty result hides the grid and shows the
        // no-data view instead.
        List<OrderAnalysisData> newData = JacksonEngine.fromJson(modulesBean.getReportData(),
                new TypeReference<List<OrderAnalysisData>>() {
                });
        if (newData != null && newData.size() > 0) {
            boolean dataChanged = isDataChanged("GRID", newData, sectorAdapter.getData());
            if (dataChanged) {
                sectorAdapter.updateAll(newData);
            }
            UiHelper.setVisibility(holder.rvSector, View.VISIBLE);
            UiHelper.setVisibility(holder.noDataView, View.GONE);
        } else {
            UiHelper.setVisibility(holder.rvSector, View.GONE);
            UiHelper.setVisibility(holder.noDataView, View.VISIBLE);
        }

        // The stored value is the JSON of the date ValuesBean last chosen for this module type.
        // When nothing is stored, segmentBean is null, name is empty and the date filter row is
        // hidden.
        String segment = MMKVHelper.getStringForReport(type + "_date", null);
        ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean =
                JacksonEngine.fromJson(segment, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
        String name = segmentBean == null ? "" : segmentBean.getName();
        CommonLogger.d(TAG, "initGridForm: name=" + name + ",segment=" + segment);
        if (TextUtils.isEmpty(name)) {
            UiHelper.setVisibility(holder.llFilterOne, View.GONE);
        } else {
            UiHelper.setVisibility(holder.llFilterOne, View.VISIBLE);
        }
        String value = segmentBean == null ? "" : segmentBean.getValue();
        // A value of "-1" marks a custom range picked in the wheel dialog. The label then shows
        // the begin and end millisecond times as yyyy.MM.dd on two lines, as " begin\n-end". Other
        // values show the segment's name. segmentBean is non-null inside this branch, because a
        // null bean yields an empty value.
        if ("-1".equalsIgnoreCase(value)) {
            long beginTime = segmentBean.getBeginTime();
            long endTime = segmentBean.getEndTime();
            String beginD = dateFormat.format(new Date(beginTime));
            String endD = dateFormat.format(new Date(endTime));
            holder.tvFilterOne.setText(TextUtils.isEmpty(name) ? "" : " " + beginD + "\n-" + endD);
        } else {
            holder.tvFilterOne.setText(TextUtils.isEmpty(name) ? "" : name);
        }

        // The second row shows the name of the filter stored for this type. The placeholder branch
        // casts mContext to MainActivity without a type check, so names containing the placeholder
        // need a MainActivity context.
        String filter = MMKVHelper.getStringForReport(type + "_filter", null);
        ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
        String name2 = filterBean == null ? "" : filterBean.getName();
        CommonLogger.d(TAG, "convert: name=" + name2 + ",filter=" + filter);
        // Visibility follows the raw stored name, checked before the placeholder is replaced.
        boolean isEmpty = TextUtils.isEmpty(name2);
        if (!isEmpty && name2.contains(PLACE_HOLDER)) {
            SettingResult settingResult =
                    ((MainActivity) mContext).getSettingResult();
            String customerName = settingResult == null ? "客户" : settingResult.getCustomerName();
            name2 = name2.replace(PLACE_HOLDER, customerName);
        }
        holder.tvFilterTwo.setText(name2);
        if (isEmpty) {
            UiHelper.setVisibility(holder.llFilterTwo, View.GONE);
        } else {
            UiHelper.setVisibility(holder.llFilterTwo, View.VISIBLE);
        }
        // The title is the first list entry's name, or empty when the module has no list.
        final List<ConfigResult.ModulesBean.ListBean> list = modulesBean.getList();
        String title = list != null && list.size() > 0 ? list.get(0).getName() : "";
        holder.tvTitle.setText(title);

        // Listeners are set on every bind and capture this bind's module and segmentBean, so the
        // date dialog marks the segment that was stored when the row was last bound.
        holder.llFilterOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateClick(modulesBean, segmentBean);
            }
        });
        holder.llFilterTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterClick(holder, modulesBean);
            }
        });
    }

    /**
     * Shared pattern for custom-range labels in every report row and in dialog items; it formats
     * with the default locale and time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Types of LIST modules whose "more" row was tapped. Entries are only ever added, so a list
     * stays expanded for the life of this adapter, across rebinds and new report data.
     */
    private final Set<String> mExpandedLists = new HashSet<>();

    /**
     * Binds a LIST report of GoodsAnalysisByGoodsResult rows. Until the user expands it, more than
     * five rows are cut to the first five and the "more" row is shown; tapping it shows every row
     * and records the module type in mExpandedLists. For example, 8 unexpanded rows show rows 0–4
     * with "more" visible; after the tap all 8 show, and later binds see isMore false and skip the
     * cut. Five rows or fewer always show in full with "more" hidden.
     */
    private void initListForm(final HomeHolder holder, final ConfigResult.ModulesBean modulesBean) {
        if (holder.rvGoods == null) {
            return;
        }
        holder.rvGoods.setHasFixedSize(true);
        if (holder.rvGoods.getLayoutManager() == null) {
            holder.rvGoods.setLayoutManager(new LinearLayoutManager(mContext));
        }
        RecyclerView.Adapter<?> adapter = holder.rvGoods.getAdapter();
        // Reuses the ListFormAdapter already on the RecyclerView, or creates one. A new adapter is
        // attached only when the RecyclerView had no adapter at all.
        final ListFormAdapter listFormAdapter = adapter instanceof ListFormAdapter ? (ListFormAdapter) adapter : new ListFormAdapter(mContext);
        final boolean isMore = !mExpandedLists.contains(modulesBean.getType());
        if (adapter == null) {
            holder.rvGoods.setAdapter(listFormAdapter);
        }
        final List<GoodsAnalysisByGoodsResult> newData = JacksonEngine.fromJson(
                modulesBean.getReportData(),
                new TypeReference<List<GoodsAnalysisByGoodsResult>>() {
                });
        int dataSize = 0;
        // A null or empty parse leaves dataSize at 0, so the "more" row below stays hidden as
        // well.
        if (newData != null && newData.size() > 0) {
            dataSize = newData.size();
            if (isMore && dataSize > 5) {
                // subList is a view over newData. Both this view and the full list the click
                // listener later uses come from this bind's parse.
                List<GoodsAnalysisByGoodsResult> listData = newData.subList(0, 5);
                boolean dataChanged =
                        isDataChanged("LIST", listData, listFormAdapter.getData());
                if (dataChanged) {
                    listFormAdapter.updateAll(listData);
                }
            } else {
                boolean dataChanged =
                        isDataChanged("LIST", newData, listFormAdapter.getData());
                if (dataChanged) {
                    listFormAdapter.updateAll(newData);
                }
            }
            UiHelper.setVisibility(holder.rvGoods, View.VISIBLE);
            UiHelper.setVisibility(holder.noDataView, View.GONE);
        } else {
            UiHelper.setVisibility(holder.rvGoods, View.GONE);
            UiHelper.setVisibility(holder.noDataView, View.VISIBLE);
        }

        CommonLogger.d(TAG, "initListForm: dataSize=" + dataSize + ",isMore=" + isMore);
        // Same test as the trimming above, so the "more" row appears exactly when rows were cut.
        if (isMore && dataSize > 5) {
            UiHelper.setVisibility(holder.llMore, View.VISIBLE);
            holder.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiHelper.setVisibility(holder.llMore, View.GONE);
                    // Expands with the full list directly, bypassing isDataChanged; the button is
                    // hidden here rather than waiting for the next bind.
                    listFormAdapter.updateAll(newData);
                    mExpandedLists.add(modulesBean.getType());
                }
            });
        } else {
            UiHelper.setVisibility(holder.llMore, View.GONE);
            // Clears any listener left from an earlier bind in which this list was still
            // collapsed.
            holder.llMore.setOnClickListener(null);
        }

        final String type = modulesBean.getType();

        // Date and filter labels follow the same rules as in initGridForm: "-1" shows the custom
        // range, the placeholder is replaced, and each row hides when its stored name is empty.
        String segment = MMKVHelper.getStringForReport(type + "_date", null);
        ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean =
                JacksonEngine.fromJson(segment, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
        String name = segmentBean == null ? "" : segmentBean.getName();
        CommonLogger.d(TAG, "initListForm: name=" + name + ",segment=" + segment);
        if (TextUtils.isEmpty(name)) {
            UiHelper.setVisibility(holder.llFilterOne, View.GONE);
        } else {
            UiHelper.setVisibility(holder.llFilterOne, View.VISIBLE);
        }
        String value = segmentBean == null ? "" : segmentBean.getValue();
        if ("-1".equalsIgnoreCase(value)) {
            long beginTime = segmentBean.getBeginTime();
            long endTime = segmentBean.getEndTime();
            String beginD = dateFormat.format(new Date(beginTime));
            String endD = dateFormat.format(new Date(endTime));
            holder.tvFilterOne.setText(TextUtils.isEmpty(name) ? "" : " " + beginD + "\n-" + endD);
        } else {
            holder.tvFilterOne.setText(TextUtils.isEmpty(name) ? "" : name);
        }

        String filter = MMKVHelper.getStringForReport(type + "_filter", null);
        ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
        String name2 = filterBean == null ? "" : filterBean.getName();
        CommonLogger.d(TAG, "initListForm: name2=" + name2 + ",filter=" + filter);
        boolean isEmpty = TextUtils.isEmpty(name2);
        if (!isEmpty && name2.contains(PLACE_HOLDER)) {
            SettingResult settingResult =
                    ((MainActivity) mContext).getSettingResult();
            String customerName = settingResult == null ? "客户" : settingResult.getCustomerName();
            name2 = name2.replace(PLACE_HOLDER, customerName);
        }
        holder.tvFilterTwo.setText(name2);
        if (isEmpty) {
            UiHelper.setVisibility(holder.llFilterTwo, View.GONE);
        } else {
            UiHelper.setVisibility(holder.llFilterTwo, View.VISIBLE);
        }
        // The title again comes from the first list entry; the same entry supplies the date
        // segments and filters the dialogs offer.
        final List<ConfigResult.ModulesBean.ListBean> list = modulesBean.getList();
        String title = list != null && list.size() > 0 ? list.get(0).getName() : "";
        holder.tvTitle.setText(title);

        holder.llFilterOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateClick(modulesBean, segmentBean);
            }
        });
        holder.llFilterTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modulesBean.getList();
                onFilterClick(holder, modulesBean);
            }
        });
    }

    /**
     * Binds a PIE report: filter labels, a legend of up to ten category rows, and the pie chart,
     * all from GoodsAnalysisByCateResult parsed from reportData. Returns early when the holder has
     * no tvFilterOne; only holders built for a report kind have that view.
     */
    private void initPieForm(final HomeHolder holder, final ConfigResult.ModulesBean modulesBean) {
        if (holder.tvFilterOne == null) {
            return;
        }
        Object reportData = modulesBean.getReportData();
        String title;
        final String type = modulesBean.getType();
        Log.d(TAG, "generateDataPie: reportData=" + reportData);
        final List<GoodsAnalysisByCateResult> newData =
                JacksonEngine.fromJson(reportData, new TypeReference<List<GoodsAnalysisByCateResult>>() {
                });
        // Label handling matches initGridForm, including the "-1" custom-range text and
        // placeholder replacement.
        String segment = MMKVHelper.getStringForReport(type + "_date", null);
        ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean =
                JacksonEngine.fromJson(segment, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
        String name = segmentBean == null ? "" : segmentBean.getName();
        CommonLogger.d(TAG, "convert: name=" + name + ",segment=" + segment);
        if (TextUtils.isEmpty(name)) {
            UiHelper.setVisibility(holder.llFilterOne, View.GONE);
        } else {
            UiHelper.setVisibility(holder.llFilterOne, View.VISIBLE);
        }
        String value = segmentBean == null ? "" : segmentBean.getValue();
        if ("-1".equalsIgnoreCase(value)) {
            long beginTime = segmentBean.getBeginTime();
            long endTime = segmentBean.getEndTime();
            String beginD = dateFormat.format(new Date(beginTime));
            String endD = dateFormat.format(new Date(endTime));
            holder.tvFilterOne.setText(TextUtils.isEmpty(name) ? "" : " " + beginD + "\n-" + endD);
        } else {
            holder.tvFilterOne.setText(TextUtils.isEmpty(name) ? "" : name);
        }

        String filter = MMKVHelper.getStringForReport(type + "_filter", null);
        ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
        String name2 = filterBean == null ? "" : filterBean.getName();
        CommonLogger.d(TAG, "convert: name=" + name2 + ",filter=" + filter);
        boolean isEmpty = TextUtils.isEmpty(name2);
        if (!isEmpty && name2.contains(PLACE_HOLDER)) {
            SettingResult settingResult =
                    ((MainActivity) mContext).getSettingResult();
            String customerName = settingResult == null ? "客户" : settingResult.getCustomerName();
            name2 = name2.replace(PLACE_HOLDER, customerName);
        }
        holder.tvFilterTwo.setText(name2);
        if (isEmpty) {
            UiHelper.setVisibility(holder.llFilterTwo, View.GONE);
        } else {
            UiHelper.setVisibility(holder.llFilterTwo, View.VISIBLE);
        }
        final List<ConfigResult.ModulesBean.ListBean> list = modulesBean.getList();
        title = list != null && list.size() > 0 ? list.get(0).getName() : "";
        holder.tvTitle.setText(title);
        holder.llFilterOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateClick(modulesBean, segmentBean);
            }
        });
        holder.llFilterTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modulesBean.getList();
                onFilterClick(holder, modulesBean);
            }
        });

        // Rows left in the container are removed here without going back into mCateViewCaches;
        // only onViewRecycled returns rows to the cache.
        int childCount = holder.cateContainer.getChildCount();
        Log.d(TAG, "initPieForm: childCount=" + childCount + ",size=" + mCateViewCaches.size());
        if (childCount != 0) {
            holder.cateContainer.removeAllViews();
        }
        if (newData != null) {
            String[] colors = mContext.getResources().getStringArray(R.array.app_color_cates);
            int radius = mContext.getResources().getDimensionPixelSize(R.dimen.app_dp_4_5);
            // At most ten legend rows are shown, and row i takes colors[i], so app_color_cates
            // needs at least as many entries as rows shown. A null element is skipped but still
            // uses up its index, so colors stay tied to positions in newData.
            int size = Math.min(newData.size(), 10);
            for (int i = 0; i < size; i++) {
                GoodsAnalysisByCateResult byCateResult = newData.get(i);
                if (byCateResult == null) {
                    continue;
                }
                // Cached rows keep the text and colors of their last use. Every field below is
                // overwritten, so any new view added to the row layout must be set here too.
                View cateView = createOrGetCacheFlexItem(holder.cateContainer);
                View circleView = cateView.findViewById(R.id.circleView);
                TextView tvCate = cateView.findViewById(R.id.tv_cate);
                TextView tvPercent = cateView.findViewById(R.id.tv_percent);
                TextView tvPrice = cateView.findViewById(R.id.tv_price);

                String cateName = byCateResult.getName();
                String amountPercent = byCateResult.getAmountProportion();//占比
                String amount = byCateResult.getAmount();

                int color = Color.parseColor(colors[i]);
                float radiusF = radius;
                UiHelper.drawBg(circleView, color, radiusF, radiusF, radiusF, radiusF,
                        0, Color.WHITE);
                tvCate.setText(cateName);
                tvPercent.setText(amountPercent + "%");

                // Moves a minus sign in front of the currency symbol, so "-12.50" becomes
                // "-¥12.50". replace removes every '-', not only a leading one.
                String priceDesc = "";
                if (!TextUtils.isEmpty(amount)) {
                    if (amount.indexOf("-") != -1) {
                        amount = amount.replace("-", "");
                        priceDesc = "-";
                    }
                }
                priceDesc = priceDesc + "¥";
                tvPrice.setText(priceDesc + amount);

                holder.cateContainer.addView(cateView);
            }
        }

        // The chart receives the full newData, so with more than ten categories it draws more
        // slices than the legend has rows.
        initPieChart(holder, newData);
    }

    /**
     * Binds a LINE report: title from the first list entry, date and filter labels when report
     * data parsed, and a line chart colored by that entry. A color or gradient that fails to parse
     * falls back to the resource defaults, since Color.parseColor throws on bad input and the
     * exception is caught. The chosen color and fill reach the chart only when generateLineData
     * builds a new data set; an existing data set keeps its earlier style.
     */
    private void initLineForm(final HomeHolder holder, final ConfigResult.ModulesBean modulesBean) {
        if (holder.tvTitle == null) {
            return;
        }
        final List<ConfigResult.ModulesBean.ListBean> list = modulesBean.getList();
        String title = "";
        ConfigResult.ModulesBean.ListBean listBean = null;
        if (list != null && list.size() > 0) {
            listBean = list.get(0);
            title = listBean.getName();
        }
        holder.tvTitle.setText(title);

        String type = modulesBean.getType();
        List<LineFormResult> newData = JacksonEngine.fromJson(
                modulesBean.getReportData(),
                new TypeReference<List<LineFormResult>>() {
                });
        String segment = MMKVHelper.getStringForReport(type + "_date", null);
        CommonLogger.d(TAG, "initLineForm: segment=" + segment);
        ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean =
                JacksonEngine.fromJson(segment, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
        // Labels are filled only when reportData parsed. Otherwise both filter rows are hidden,
        // although the click listeners below are still set.
        if (newData != null) {
            String name = segmentBean == null ? "" : segmentBean.getName();
            boolean isEmpty = TextUtils.isEmpty(name);
            String value = segmentBean == null ? "" : segmentBean.getValue();
            if ("-1".equalsIgnoreCase(value)) {
                long beginTime = segmentBean.getBeginTime();
                long endTime = segmentBean.getEndTime();
                String beginD = dateFormat.format(new Date(beginTime));
                String endD = dateFormat.format(new Date(endTime));
                holder.tvFilterOne.setText(TextUtils.isEmpty(name) ? "" : " " + beginD + "\n-" + endD);
            } else {
                holder.tvFilterOne.setText(TextUtils.isEmpty(name) ? "" : name);
            }
            if (isEmpty) {
                UiHelper.setVisibility(holder.llFilterOne, View.GONE);
            } else {
                UiHelper.setVisibility(holder.llFilterOne, View.VISIBLE);
            }

            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
            // filterName keeps the raw stored name; name2 is the displayed copy with the
            // placeholder replaced.
            final String filterName = filterBean == null ? "" : filterBean.getName();
            isEmpty = TextUtils.isEmpty(filterName);
            String name2 = filterName;
            if (!isEmpty && name2.contains(PLACE_HOLDER)) {
                SettingResult settingResult =
                        ((MainActivity) mContext).getSettingResult();
                String customerName = settingResult == null ? "客户" : settingResult.getCustomerName();
                name2 = name2.replace(PLACE_HOLDER, customerName);
            }
            holder.tvFilterTwo.setText(name2);
            if (isEmpty) {
                UiHelper.setVisibility(holder.llFilterTwo, View.GONE);
            } else {
                UiHelper.setVisibility(holder.llFilterTwo, View.VISIBLE);
            }
        } else {
            UiHelper.setVisibility(holder.llFilterOne, View.GONE);
            UiHelper.setVisibility(holder.llFilterTwo, View.GONE);
        }
        holder.llFilterOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateClick(modulesBean, segmentBean);
            }
        });
        holder.llFilterTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterClick(holder, modulesBean);
            }
        });

        // Defaults used when the module's first list entry is missing or its colors do not parse.
        Drawable fillDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_line_chart);
        int lineColor = ContextCompat.getColor(mContext, R.color.app_color_line_chart);
        if (listBean != null) {
            try {
                lineColor = Color.parseColor(listBean.getColor());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ConfigResult.ModulesBean.ListBean.Gradient gradient = listBean.getGradient();
                if (gradient != null) {
                    // Builds a top-to-bottom fill from the start color to the end color. If either
                    // fails to parse, the fill stays the bg_line_chart drawable.
                    int start = Color.parseColor(gradient.getStartColor());
                    int end = Color.parseColor(gradient.getEndColor());
                    fillDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{start, end});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initLineChart(holder, newData, type, lineColor, fillDrawable);
    }

    /**
     * Opens the filter picker. The first list entry's filter JSON is parsed into FilterBeans, and
     * the first FilterBean's values become the dialog items. Each missing step shows a toast and
     * stops: no list, a null first entry, an unparsable or empty filter, or no values. The
     * FilterBean's type is carried as each item's dataWay, which showFilterDialog uses to choose
     * between redrawing locally and reloading.
     */
    private void onFilterClick(HomeHolder holder, ConfigResult.ModulesBean modulesBean) {
        List<ConfigResult.ModulesBean.ListBean> list = modulesBean.getList();
        if (list == null || list.size() == 0) {
            ToastUtil.toast(mContext.getString(R.string.common_exception_null_params,
                    mContext.getString(R.string.text_data)));
            return;
        }
        ConfigResult.ModulesBean.ListBean listBean = list.get(0);
        if (listBean == null) {
            ToastUtil.toast(mContext.getString(R.string.common_exception_null_params,
                    mContext.getString(R.string.text_data)));
            return;
        }

        List<ConfigResult.ModulesBean.ListBean.FilterBean> filter = JacksonEngine.fromJson(listBean.getFilter(),
                new TypeReference<List<ConfigResult.ModulesBean.ListBean.FilterBean>>() {
                });
        if (filter == null || filter.size() == 0) {
            ToastUtil.toast(mContext.getString(R.string.common_exception_json_mapping));
            return;
        }
        ConfigResult.ModulesBean.ListBean.FilterBean filterBean = filter.get(0);

        final List<ConfigResult.ModulesBean.ListBean.ValuesBean> values = filterBean.getValues();
        if (values == null || values.size() == 0) {
            ToastUtil.toast(mContext.getString(R.string.common_exception_json_mapping));
            return;
        }
        ListDialog.ListItem baseItem = new ListDialog.ListItem();
        int size = values.size();
        // Capacity size + 1 leaves room for the cancel item generateListItem appends.
        List<ListDialog.ListItem> dialogData = new ArrayList<>(size + 1);
        final String type = modulesBean.getType();
        final String reportType = modulesBean.getReportType();
        generateListItem(type, "_filter", values, baseItem, dialogData,
                filterBean.getType(), null);

        showFilterDialog(dialogData, values, holder, modulesBean);
    }

    /**
     * Opens the date picker from the first list entry's dateSegment JSON. Only a null parse is
     * rejected, so an empty segment list opens a dialog holding just the cancel item. The stored
     * segmentBean is passed along so a custom range can show its dates in the list and preload the
     * wheel dialog.
     */
    private void onDateClick(ConfigResult.ModulesBean modulesBean,
            ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean) {
        List<ConfigResult.ModulesBean.ListBean> list = modulesBean.getList();
        if (list == null || list.size() == 0) {
            ToastUtil.toast(mContext.getString(R.string.common_exception_null_params,
                    mContext.getString(R.string.text_data)));
            return;
        }
        ConfigResult.ModulesBean.ListBean listBean = list.get(0);
        if (listBean == null) {
            ToastUtil.toast(mContext.getString(R.string.common_exception_null_params,
                    mContext.getString(R.string.text_data)));
            return;
        }
        List<ConfigResult.ModulesBean.ListBean.ValuesBean> segmentList = JacksonEngine.fromJson(listBean.getDateSegment(),
                new TypeReference<List<ConfigResult.ModulesBean.ListBean.ValuesBean>>() {
                });
        if (segmentList == null) {
            ToastUtil.toast(mContext.getString(R.string.common_exception_json_mapping));
            return;
        }
        ListDialog.ListItem baseItem = new ListDialog.ListItem();
        int size = segmentList.size();
        // Capacity size + 1 leaves room for the cancel item appended after the segments.
        List<ListDialog.ListItem> dialogData = new ArrayList<>(size + 1);
        String type = modulesBean.getType();
        String reportType = modulesBean.getReportType();
        generateListItem(type, "_date", segmentList, baseItem, dialogData,
                null, segmentBean);
        showDateDialog(reportType, dialogData, segmentList, segmentBean);
    }

    /**
     * Appends one dialog item per ValuesBean, cloned from baseItem, then a cancel item. Each
     * item's position is its index in list, which the dialog listeners use to index back into the
     * same list; its type is the module type used to build MMKV keys. An item is marked selected
     * when its bean's JSON equals the JSON stored under type + suffix. For example, three values
     * give positions 0, 1, 2 and a cancel item at position 3. If cloning throws, the exception is
     * printed and dialogData keeps only the items added so far.
     */
    private void generateListItem(String type, String suffix,
            List<ConfigResult.ModulesBean.ListBean.ValuesBean> list,
            ListDialog.ListItem baseItem, List<ListDialog.ListItem> dialogData, String dataWay,
            ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean) {
        try {
            final String saveItem = MMKVHelper.getStringForReport(type + suffix,
                    null);
            for (int i = 0; i < list.size(); i++) {
                ConfigResult.ModulesBean.ListBean.ValuesBean bean = list.get(i);
                String name = bean.getName();
                String value = bean.getValue();
                // Same placeholder replacement as the row labels; the cast here also needs a
                // MainActivity context.
                if (!TextUtils.isEmpty(name) && name.contains(PLACE_HOLDER)) {
                    SettingResult settingResult =
                            ((MainActivity) mContext).getSettingResult();
                    String customerName = settingResult == null ? "客户" : settingResult.getCustomerName();
                    name = name.replace(PLACE_HOLDER, customerName);
                }
                ListDialog.ListItem item = (ListDialog.ListItem) baseItem.clone();
                item.setPosition(i);
                item.setType(type);
                // When the stored segment and this item are both custom ("-1") and both times are
                // positive, the item text becomes "begin-end" in yyyy.MM.dd instead of the
                // configured name.
                if (segmentBean != null) {
                    String segValue = segmentBean.getValue();
                    if ("-1".equalsIgnoreCase(segValue)) {
                        if ("-1".equalsIgnoreCase(value)) {
                            long beginTime = segmentBean.getBeginTime();
                            long endTime = segmentBean.getEndTime();
                            if (beginTime > 0 && endTime > 0) {
                                name = dateFormat.format(new Date(beginTime)) + "-" + dateFormat.format(new Date(endTime));
                            }
                        }
                    }

                }
                item.setContent(name);
                item.setKey(value);
                item.setDataWay(dataWay);
                String newItem = JacksonEngine.toJson(bean);
                if (!TextUtils.isEmpty(saveItem)) {
                    if (saveItem.equals(newItem)) {
                        item.setSelect(true);
                    }
                }
                dialogData.add(item);
            }
            // The cancel item's position equals the number of value items, one past the last valid
            // index into list.
            ListDialog.ListItem cancelItem = (ListDialog.ListItem) baseItem.clone();
            cancelItem.setPosition(dialogData.size());
            cancelItem.setType(type);
            cancelItem.setContent(mContext.getString(R.string.common_text_cancel));
            cancelItem.setCancel(true);
            dialogData.add(cancelItem);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the pie chart on every bind: no description, no rotation, hole radius 85 with the
     * translucent ring at 80, and slices sized by percent. A selection listener writes the chosen
     * slice's label into the centre. Data comes from generateDataPie, and the chart legend is
     * turned off.
     */
    private void initPieChart(final HomeHolder holder, final List<GoodsAnalysisByCateResult> newData) {
        holder.pieChart.getDescription().setEnabled(false);
        holder.pieChart.setTouchEnabled(true);

        holder.pieChart.setRotationEnabled(false);
        holder.pieChart.setExtraOffsets(0, 7, 0, 7);//偏移量

        holder.pieChart.setHoleRadius(85);
        holder.pieChart.setTransparentCircleRadius(80);
        //设置中心文本偏移量
        holder.pieChart.setCenterTextOffset(0, 5);
        holder.pieChart.setDrawRoundedSlices(false);
        holder.pieChart.setDrawValueText(false);
        holder.pieChart.setUsePercentValues(true);
        holder.pieChart.setCenterTextColor(mContext.getResources().getColor(R.color.app_color_grey_dark));
        //中间字体设置
        holder.pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                CommonLogger.d(TAG, "onValueSelected: e=" + e.toString()
                        + ",h=" + h.toString());
                if (e instanceof PieEntry) {
                    PieEntry pieEntry = (PieEntry) e;
                    String label = pieEntry.getLabel();
                    // The plain label is set first, then immediately replaced by the styled text
                    // from generateCenterSpannableText.
                    holder.pieChart.setCenterText(label);
                    generateCenterSpannableText(holder, label);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        generateDataPie(holder.pieChart, newData);

        Legend mLegend = holder.pieChart.getLegend();
        mLegend.setEnabled(false);

        final PieData data = (PieData) holder.pieChart.getData();
        Log.d(TAG, "initPieChart: data=" + data);

        // generateDataPie returns without touching the chart for null or empty data, so old slices
        // would remain. Clearing the data here lets the no-data text show instead.
        if (newData == null || newData.size() == 0) {
            holder.pieChart.setData(null);
        }
        holder.pieChart.setNoDataText("暂无数据");
        holder.pieChart.setNoDataTextColor(ContextCompat.getColor(mContext, R.color.app_color_notice));
        holder.pieChart.requestDisallowInterceptTouchEvent(true);
        holder.pieChart.invalidate();
    }

    /**
     * Reuses or rebuilds the line chart inside lineChartContainer. scale is size / 7, at least 1,
     * and fit is true once size reaches 14; a fitted chart gets a minimum horizontal zoom of scale
     * + 0.5, so it opens zoomed in and can be dragged. For example, 30 points give scale 4 and
     * minimum zoom 4.5, about 30 / 4.5 ≈ 6.7 points across; 10 points give scale 1 and no zoom.
     * The existing chart is kept only if its Boolean tag matches fit; otherwise the container is
     * cleared and a new chart is built.
     */
    private void initLineChart(final HomeHolder holder, List<LineFormResult> newData,
            String type, int lineColor, Drawable fillDrawable) {
        int size = 0;
        int scale = 1;
        if (newData != null) {
            size = newData.size();
            scale = size / 7;
            scale = Math.max(1, scale);
            CommonLogger.d(TAG, "initLineChart: scale=" + scale + ",size=" + size);
        }
        final boolean fit = scale > 1;
        LineChart lineChart = null;

        int childCount = holder.lineChartContainer.getChildCount();
        if (childCount != 0) {
            View childView = holder.lineChartContainer.getChildAt(0);
            if (childView instanceof LineChart) {
                LineChart tempChart = (LineChart) childView;
                Object tag = tempChart.getTag();
                if (tag instanceof Boolean) {
                    // A kept chart retains the zoom minimum from its creation. A chart built for
                    // 14 points (minimum 2.5) keeps 2.5 when later given 30 points, since fit is
                    // true both times.
                    if (((Boolean) tag).booleanValue() == fit) {
                        lineChart = tempChart;
                    }
                }
            }
            if (lineChart == null) {
                holder.lineChartContainer.removeAllViews();
            }
        }

        if (lineChart == null) {
            lineChart = new LineChart(mContext);
            lineChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.lineChartContainer.addView(lineChart);
            lineChart.setExtraOffsets(22, 0, 22, 0);
            lineChart.getDescription().setEnabled(false);
            // 自定义控制，可不支持触摸及拖拽和缩放
            lineChart.setTouchEnabled(true); //可实现拖拽
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(false);//禁止缩放
            lineChart.setPinchZoom(false);//禁止双指同时缩放x、y轴
            lineChart.setDrawGridBackground(false);
            final YAxis rightAxis = lineChart.getAxisRight();
            rightAxis.setEnabled(false);
            final YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setEnabled(false);

            final XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false); // 去掉X轴网格线
            // Granularity 1 keeps x labels on whole indexes, matching the integer x values
            // generateLineData assigns.
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);

            xAxis.setDrawLabels(true);// 显示文字
            xAxis.setDrawAxisLine(false);//不绘制坐标线

            xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.app_color_notice));
            // DayAxisValueFormatter is given the chart itself; it is set before the first data is
            // generated.
            xAxis.setValueFormatter(new DayAxisValueFormatter(lineChart));
            generateLineData(lineChart, newData, type, lineColor, fillDrawable);

            final Legend l = lineChart.getLegend();
            l.setEnabled(false);

            // A 30-point series pins the x axis to 0..30; other sizes keep the chart's automatic
            // range.
            if (size == 30) {
                xAxis.setAxisMinimum(0);
                xAxis.setAxisMaximum(size);
            }

            if (fit) {
                lineChart.setScaleMinima(scale + 0.5f, 1f);
            }
            // The tag records fit, so the next bind can tell whether this chart's zoom setup still
            // applies.
            lineChart.setTag(Boolean.valueOf(fit));
            lineChart.setNoDataText("暂无数据");
            lineChart.setNoDataTextColor(ContextCompat.getColor(mContext, R.color.app_color_notice));
        } else {
            // On a reused chart only the entries change; axis setup, zoom and data-set style stay
            // as they were created.
            generateLineData(lineChart, newData, type, lineColor, fillDrawable);
        }
        lineChart.requestDisallowInterceptTouchEvent(true);
        lineChart.invalidate();
    }

    /**
     * Shows the date segment list. Tapping the already-selected item does nothing, and items
     * without a type are ignored. A "-1" key opens the wheel dialog for a custom range. Any other
     * key asks MainActivity to load the report for reportType, with the tapped segment and the
     * filter currently stored under type + "_filter". reportType is the module's value when the
     * dialog opened.
     */
    private void showDateDialog(final String reportType, List<ListDialog.ListItem> dialogData,
            List<ConfigResult.ModulesBean.ListBean.ValuesBean> segmentList,
            ConfigResult.ModulesBean.ListBean.ValuesBean showSegmentBean) {
        ListDialog.Builder listBuilder = new ListDialog.Builder(getContext())
                .setData(dialogData)
                .setOnListItemClickListener(new ListDialog.OnListItemClickListener<ListDialog.ListItem>() {
                    @Override
                    public void onItemClick(final ListDialog.ListItem item) {
                        if (item.isSelect()) {
                            return;
                        }
                        final int position = item.getPosition();
                        final String type = item.getType();
                        if (TextUtils.isEmpty(type)) {
                            return;
                        }
                        //跳转到选择时间控件
                        if ("-1".equalsIgnoreCase(item.getKey())) {
                            // segmentList and the item positions come from the same
                            // generateListItem pass, so position indexes the bean the item was
                            // built from.
                            showWheelDialog(type, reportType,
                                    segmentList.get(position), showSegmentBean);
                            return;
                        }
                        if ("LINE".equalsIgnoreCase(reportType)) {
                            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean =
                                    segmentList.get(position);
                            ((MainActivity) mContext).getLineReport(type, valuesBean, filterBean, true);
                        } else if ("GRID".equalsIgnoreCase(reportType)) {
                            ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean =
                                    segmentList.get(position);
                            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ((MainActivity) mContext).getGridReport(type, valuesBean, filterBean, true);
                        } else if ("PIE".equalsIgnoreCase(reportType)) {
                            ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean =
                                    segmentList.get(position);
                            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ((MainActivity) mContext).getPieReport(type, valuesBean, filterBean, true);
                        } else if ("LIST".equalsIgnoreCase(reportType)) {
                            ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean =
                                    segmentList.get(position);
                            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ((MainActivity) mContext).getListReport(type, valuesBean, filterBean, true);
                        }
                    }
                });
        listBuilder.build().show();
    }

    /**
     * Opens the range picker, preloaded with the stored range only if the stored segment is itself
     * custom; otherwise both times start at 0. On selection, the template segment is copied
     * through a JSON round trip before the chosen begin and end times in milliseconds are set, so
     * the bean inside the parsed segment list stays unchanged. The copy and the stored filter go
     * to the MainActivity loader for reportType.
     */
    private void showWheelDialog(final String type, final String reportType,
            final ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean,
            ConfigResult.ModulesBean.ListBean.ValuesBean showSegmentBean) {

        long beginSelect = 0L;
        long endSelect = 0L;
        if (showSegmentBean != null) {
            String value = showSegmentBean.getValue();
            if ("-1".equalsIgnoreCase(value)) {
                beginSelect = showSegmentBean.getBeginTime();
                endSelect = showSegmentBean.getEndTime();
            }
        }
        new WheelDialog.Builder(mContext)
                .setBeginTime(beginSelect)
                .setEndTime(endSelect)
                .setOnTimeSelectListener(new WheelDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date beginDate, Date endDate) {
                        if ("LINE".equalsIgnoreCase(reportType)) {
                            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            // A null copy is passed on as null, without times set.
                            ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean
                                    = JacksonEngine.fromJson(JacksonEngine.toJson(segmentBean),
                                    ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            if (valuesBean != null) {
                                valuesBean.setBeginTime(beginDate.getTime());
                                valuesBean.setEndTime(endDate.getTime());
                            }
                            ((MainActivity) mContext).getLineReport(type, valuesBean, filterBean, true);
                        } else if ("GRID".equalsIgnoreCase(reportType)) {
                            ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean
                                    = JacksonEngine.fromJson(JacksonEngine.toJson(segmentBean),
                                    ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            if (valuesBean != null) {
                                valuesBean.setBeginTime(beginDate.getTime());
                                valuesBean.setEndTime(endDate.getTime());
                            }
                            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ((MainActivity) mContext).getGridReport(type, valuesBean, filterBean, true);
                        } else if ("PIE".equalsIgnoreCase(reportType)) {
                            ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean
                                    = JacksonEngine.fromJson(JacksonEngine.toJson(segmentBean),
                                    ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            if (valuesBean != null) {
                                valuesBean.setBeginTime(beginDate.getTime());
                                valuesBean.setEndTime(endDate.getTime());
                            }
                            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ((MainActivity) mContext).getPieReport(type, valuesBean, filterBean, true);
                        } else if ("LIST".equalsIgnoreCase(reportType)) {
                            ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean
                                    = JacksonEngine.fromJson(JacksonEngine.toJson(segmentBean),
                                    ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            if (valuesBean != null) {
                                valuesBean.setBeginTime(beginDate.getTime());
                                valuesBean.setEndTime(endDate.getTime());
                            }
                            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ((MainActivity) mContext).getListReport(type, valuesBean, filterBean, true);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Shows the filter list; selected items and items without a type are ignored. For a LINE
     * report whose item dataWay is "local", the choice is applied without a reload: the filter is
     * saved to MMKV first because generateLineData reads the metric from that key, then the label
     * is updated and the existing chart gets new entries from the module's reportData. Every other
     * choice goes to the MainActivity loader with the stored date segment and the tapped filter.
     */
    private void showFilterDialog(final List<ListDialog.ListItem> dialogData,
            final List<ConfigResult.ModulesBean.ListBean.ValuesBean> filterList,
            final HomeHolder holder,
            final ConfigResult.ModulesBean modulesBean) {
        final String moduleType = modulesBean.getType();
        ListDialog.Builder listBuilder = new ListDialog.Builder(getContext())
                .setData(dialogData)
                .setOnListItemClickListener(new ListDialog.OnListItemClickListener<ListDialog.ListItem>() {
                    @Override
                    public void onItemClick(ListDialog.ListItem item) {
                        if (item.isSelect()) {
                            return;
                        }
                        final int position = item.getPosition();
                        String type = item.getType();
                        if (TextUtils.isEmpty(type)) {
                            return;
                        }
                        String reportType = modulesBean.getReportType();
                        if (reportType == null) {
                            reportType = "";
                        }
                        if ("LINE".equalsIgnoreCase(reportType)) {
                            String dataWay = item.getDataWay();
                            if ("local".equalsIgnoreCase(dataWay)) {
                                final ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                        filterList.get(position);
                                MMKVHelper.putStringForReport(moduleType + "_filter",
                                        JacksonEngine.toJson(filterBean));
                                List<LineFormResult> newData =
                                        JacksonEngine.fromJson(modulesBean.getReportData(),
                                        new TypeReference<List<LineFormResult>>() {
                                        });
                                if (holder.tvFilterTwo != null) {
                                    // The item content already has the placeholder replaced by
                                    // generateListItem.
                                    String content = item.getContent();
                                    holder.tvFilterTwo.setText(content);
                                }
                                LinearLayout container = holder.lineChartContainer;
                                LineChart lineChart = null;
                                int childCount = container.getChildCount();
                                if (childCount != 0) {
                                    View child = container.getChildAt(0);
                                    // The cast expects the container's first child to be the
                                    // LineChart added by initLineChart; with no child the update
                                    // stops here.
                                    lineChart = (LineChart) child;
                                }
                                if (lineChart == null) {
                                    return;
                                }
                                List<ConfigResult.ModulesBean.ListBean> list =
                                        modulesBean.getList();
                                ConfigResult.ModulesBean.ListBean listBean = null;
                                if (list != null && list.size() > 0) {
                                    listBean = list.get(0);
                                }
                                int lineColor = ContextCompat.getColor(mContext,
                                        R.color.app_color_line_chart);
                                Drawable fillDrawable = ContextCompat.getDrawable(mContext,
                                        R.drawable.bg_line_chart);
                                if (listBean != null) {
                                    try {
                                        lineColor = Color.parseColor(listBean.getColor());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        ConfigResult.ModulesBean.ListBean.Gradient gradient =
                                                listBean.getGradient();
                                        if (gradient != null) {
                                            int start = Color.parseColor(gradient.getStartColor());
                                            int end = Color.parseColor(gradient.getEndColor());
                                            fillDrawable = new GradientDrawable(
                                                    GradientDrawable.Orientation.TOP_BOTTOM,
                                                    new int[]{start, end});
                                        }
                                        lineColor = Color.parseColor(listBean.getColor());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // If the chart already has a data set, only its values change, so
                                // the colors computed above apply only to a chart without one.
                                generateLineData(lineChart, newData, moduleType,
                                        lineColor, fillDrawable);
                                if (lineChart != null) {
                                    lineChart.requestDisallowInterceptTouchEvent(true);
                                    lineChart.invalidate();
                                }
                            } else {
                                ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                        filterList.get(position);
                                // type here is the item's type, which generateListItem set to the
                                // module type, so these keys match the ones the row was bound
                                // with.
                                String segment = MMKVHelper.getStringForReport(type + "_date", null);
                                ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean =
                                        JacksonEngine.fromJson(segment, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                                ((MainActivity) mContext).getLineReport(type, segmentBean, filterBean, true);
                            }
                        } else if ("GRID".equalsIgnoreCase(reportType)) {
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    filterList.get(position);
                            String segment = MMKVHelper.getStringForReport(type + "_date", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean =
                                    JacksonEngine.fromJson(segment, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ((MainActivity) mContext).getGridReport(type, segmentBean, filterBean, true);
                        } else if ("PIE".equalsIgnoreCase(reportType)) {
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    filterList.get(position);
                            String segment = MMKVHelper.getStringForReport(type + "_date", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean =
                                    JacksonEngine.fromJson(segment, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ((MainActivity) mContext).getPieReport(type, segmentBean, filterBean, true);
                        } else if ("LIST".equalsIgnoreCase(reportType)) {
                            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                                    filterList.get(position);
                            String segment = MMKVHelper.getStringForReport(type + "_date", null);
                            ConfigResult.ModulesBean.ListBean.ValuesBean segmentBean =
                                    JacksonEngine.fromJson(segment, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                            ((MainActivity) mContext).getListReport(type, segmentBean, filterBean, true);
                        }
                    }
                });
        listBuilder.build().show();
    }

    /**
     * Moves every legend row of a recycled pie holder into mCateViewCaches and empties the
     * container, leaving the rows parentless so another pie row can add them. Holders of other
     * kinds have no cateContainer and are skipped.
     */
    @Override
    public void onViewRecycled(HomeHolder holder) {
        super.onViewRecycled(holder);
        LinearLayout cateContainer = holder.cateContainer;
        if (cateContainer != null) {
            CommonLogger.d(TAG, "onViewRecycled: mCateViewCaches=" + mCateViewCaches.size());
            for (int i = 0; i < cateContainer.getChildCount(); i++) {
                mCateViewCaches.offer(cateContainer.getChildAt(i));
            }
            cateContainer.removeAllViews();
        }
    }

    /**
     * Returns the oldest cached legend row, or inflates a new one when the cache is empty.
     */
    private View createOrGetCacheFlexItem(LinearLayout cateContainer) {
        View view = mCateViewCaches.poll();
        if (view != null) {
            return view;
        }
        return createFlexItem(cateContainer);
    }


    /**
     * Inflates with the container as parent for layout params but without attaching, since
     * initPieForm adds the row itself.
     */
    private View createFlexItem(LinearLayout cateContainer) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(cateContainer.getContext());
        }
        return mInflater.inflate(R.layout.item_cate_view, cateContainer, false);
    }

    /**
     * Single notice pager adapter reused across rebinds and by refreshNoticeList; null until the
     * notice row is first bound.
     */
    private NoticeAdapter noticeAdapter;

    /**
     * Binds the notice pager. The adapter is attached only while the pager reports zero pages,
     * which is taken to mean it is not set up yet. pageCount is read before attaching, so on a
     * first bind it stays 0 unless new items arrive. MainActivity's items replace the adapter data
     * only when non-empty and changed, and pageCount then becomes their count. A final count of
     * zero or less shows the no-data view in place of the pager.
     */
    private void initNotice(HomeHolder holder, ConfigResult.ModulesBean modulesBean) {
        CommonLogger.d(TAG, "initNotice: ");
        if (noticeAdapter == null) {
            noticeAdapter = new NoticeAdapter(mContext);
        }
        boolean dataChanged = false;
        int pageCount = holder.pvNotice.getPageCount();
        if (pageCount == 0) {
            holder.pvNotice.setAdapter(noticeAdapter);
        }
        if (mContext instanceof MainActivity) {
            NoticeResult noticeResult =
                    ((MainActivity) mContext).getNoticeResult();
            if (noticeResult != null) {
                List<NoticeResult.ItemsBean> items = noticeResult.getItems();
                int itemSize = items == null ? 0 : items.size();
                if (itemSize > 0) {
                    String link = modulesBean.getLink();
                    // The module's link is handed to the adapter before the comparison, so it
                    // updates even when the items do not.
                    noticeAdapter.setLink(link);
                    dataChanged = isDataChanged("notice", items, noticeAdapter.getRawData());
                    if (dataChanged) {
                        noticeAdapter.updateAll(items);
                        pageCount = itemSize;
                    }
                }
            }
        }
        CommonLogger.d(TAG, "initNotice: pageCount=" + pageCount + ",isDataChanged=" + dataChanged);
        // When nothing changed, message 0 is posted to the pager's handler after 100 ms; a pager
        // without a handler is left alone.
        if (!dataChanged) {
            final PageHandler mHandler = holder.pvNotice.getHandler();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
        boolean isShowNoData = isShowNoData(pageCount);
        if (isShowNoData) {
            UiHelper.setVisibility(holder.tvNoData, View.VISIBLE);
            UiHelper.setVisibility(holder.pvNotice, View.GONE);
        } else {
            UiHelper.setVisibility(holder.tvNoData, View.GONE);
            UiHelper.setVisibility(holder.pvNotice, View.VISIBLE);
        }
    }

    /**
     * Single performance pager adapter reused across rebinds and by refreshPerformance; null until
     * the card row is first bound.
     */
    private PerformanceAdapter performanceAdapter;

    /**
     * Binds the performance pager. It attaches the adapter while the pager has no pages and adds a
     * zoom-out slide transformer, which happens on every bind. MainActivity's PerformanceResult is
     * pushed, wrapped in a one-element list, only when its JSON differs from the adapter's raw
     * data.
     */
    private void initPerformance(HomeHolder holder, ConfigResult.ModulesBean modulesBean) {
        if (performanceAdapter == null) {
            performanceAdapter = new PerformanceAdapter(mContext);
        }
        holder.pvPerformance.hideIndicatorContainer(1);
        holder.pvPerformance.addPageTransformer(Transformer.ZoomOutSlide.getTransformer());
        int pageCount = holder.pvPerformance.getPageCount();
        if (pageCount == 0) {
            holder.pvPerformance.setAdapter(performanceAdapter);
        }
        if (mContext instanceof MainActivity) {
            PerformanceResult perRes = ((MainActivity) mContext).getPerfResult();
            if (perRes != null) {
                List<PerformanceResult> dataList = new ArrayList<>();
                dataList.add(perRes);
                boolean dataChanged = isDataChanged("card", dataList, performanceAdapter.getRawData());
                if (dataChanged) {
                    performanceAdapter.updateAll(dataList);
                }
            }
        }
    }

    /**
     * Turns LINE rows into chart entries and puts them on the chart. The metric comes from the
     * filter stored under type + "_filter": totalRevenue, customerRevenue or memberRevenue
     * (ignoring case) pick that field; anything else, including no stored filter, picks amount. A
     * null row ends the method without touching the chart. An existing first data set gets only
     * new values; otherwise a styled data set is created.
     */
    private void generateLineData(LineChart lineChart, List<LineFormResult> newData,
            String type, int lineColor, Drawable fillDrawable) {
        if (newData == null) {
            return;
        }
        if (lineChart == null) {
            return;
        }
        LineDataSet lineDataSet;
        ArrayList<Entry> entryList = null;
        if (newData != null) {
            int size = newData.size();
            entryList = new ArrayList<>(size);
            String filter = MMKVHelper.getStringForReport(type + "_filter", null);
            ConfigResult.ModulesBean.ListBean.ValuesBean filterBean =
                    JacksonEngine.fromJson(filter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
            String value = filterBean == null ? "" : filterBean.getValue();
            CommonLogger.d(TAG, "generateLineData: value=" + value);
            for (int i = 0; i < size; i++) {
                LineFormResult lineFormResult = newData.get(i);
                if (lineFormResult == null) {
                    return;
                }
                String dateLabel = lineFormResult.getDateLabel();
                BigDecimal cusRevenue = lineFormResult.getCustomerRevenue();
                BigDecimal memberRevenue = lineFormResult.getMemberRevenue();
                BigDecimal totalRevenue = lineFormResult.getTotalRevenue();
                BigDecimal amount = lineFormResult.getAmount();
                Float valueFloat = null;
                String desc = null;
                if ("totalRevenue".equalsIgnoreCase(value)) {
                    if (totalRevenue != null) {
                        valueFloat = totalRevenue.floatValue();
                        desc = totalRevenue.toString();
                    }
                } else if ("customerRevenue".equalsIgnoreCase(value)) {
                    if (cusRevenue != null) {
                        valueFloat = cusRevenue.floatValue();
                        desc = cusRevenue.toString();
                    }
                } else if ("memberRevenue".equalsIgnoreCase(value)) {
                    if (memberRevenue != null) {
                        valueFloat = memberRevenue.floatValue();
                        desc = memberRevenue.toString();
                    }
                } else {
                    if (amount != null) {
                        valueFloat = amount.floatValue();
                        desc = amount.toString();
                    }
                }
                // x is the row index and y the chosen metric as a float. For example, a row with
                // amount 12.5 and no stored filter becomes an entry at x = i, y = 12.5, carrying
                // its date label and the text "12.5"; a null amount gives y = 0 and null text.
                entryList.add(new Entry(i, valueFloat == null ? 0f : valueFloat, dateLabel, desc));
            }
        }

        // Only the first data set is updated, and its style is not reapplied.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(entryList);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // 创建数据集
            lineDataSet = new LineDataSet(entryList, "");
            lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            lineDataSet.setCubicIntensity(0.2f);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setLineWidth(1.5f);
            lineDataSet.setCircleRadius(2.8f);
            lineDataSet.setDrawCircleHole(false);

            lineDataSet.setCircleColor(lineColor);
            lineDataSet.setHighLightColor(lineColor); // highlight line color
            lineDataSet.setColor(lineColor);
            lineDataSet.setValueTextSize(10f);
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            lineDataSet.setDrawVerticalHighlightIndicator(false);
            // FloatValueFormatter is built with 2, and any minus sign in its output is moved
            // before the currency sign: an output of "-3.50" is shown as "-¥3.50".
            lineDataSet.setValueFormatter(new FloatValueFormatter(2){
                @Override
                public String getFormattedValue(float value, Entry entry) {
                    Log.d(TAG, "getFormattedValue: value=" + value);
                    String formattedValue = super.getFormattedValue(value, entry);
                    String desc = "";
                    if (!TextUtils.isEmpty(formattedValue)) {
                        if (formattedValue.indexOf("-") != -1) {
                            formattedValue = formattedValue.replace("-", "");
                            desc = "-";
                        }
                    }
                    desc = desc + "¥";
                    return desc + formattedValue;
                }
            });
            lineDataSet.setFillDrawable(fillDrawable);

            LineData data = new LineData(lineDataSet);
            data.setDrawValues(true);
            lineChart.setData(data);
        }
    }

    private SpannableString generateCenterText() {
        SpannableString s = new SpannableString("不好意思\ncreated by\nZed");
        s.setSpan(new RelativeSizeSpan(1.6f), 0, 14, 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.VORDIPLOM_COLORS[0]), 0, 14, 0);
        s.setSpan(new RelativeSizeSpan(.9f), 14, 25, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 14, 25, 0);
        s.setSpan(new RelativeSizeSpan(1.4f), 25, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 25, s.length(), 0);
        return s;
    }

    /**
     * 生成中心文字
     *
     * @param holder 饼形图父容器
     * @param label  选中扇区的标签
     */
    private void generateCenterSpannableText(HomeHolder holder, String label) {
        if (TextUtils.isEmpty(label)) {
            holder.pieChart.setCenterText("");
        } else {
            // Labels come from generateDataPie as "¥amount\n&name\n*percent%". Once both markers
            // are removed, the '&' index is where the name starts. The amount line is bolded, and
            // enlarged 1.8 times from the character after the currency sign. For example,
            // "¥120\n&Tea\n*30%" has '&' at 5 and becomes "¥120\nTea\n30%", with bold on 0–5 and
            // enlargement on 1–5. Labels without '&' get no styling.
            int indexOfTop = label.indexOf("&");
            int indexOfPrice = label.indexOf("*");
            label = label.replace("&", "").replace("*", "");
            SpannableString s = new SpannableString(label);
            if (indexOfTop != -1) {
                s.setSpan(new RelativeSizeSpan(1.8f), 1, indexOfTop, 0);
                s.setSpan(new StyleSpan(Typeface.BOLD), 0, indexOfTop, 0);
            }
            holder.pieChart.setCenterText(s);
        }
    }

    /**
     * Builds one PieEntry per category. The value is amountProportion parsed as a float, or 0 when
     * it is not a number. The label packs amount, name and percent with the '&' and '*' markers
     * generateCenterSpannableText expects. Null or empty input returns without touching the chart;
     * initPieChart handles that case by clearing it.
     */
    private void generateDataPie(PieChart pieChart, List<GoodsAnalysisByCateResult> newData) {
        if (newData == null) {
            return;
        }
        if (newData.size() == 0) {
            return;
        }
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        if (newData != null) {
            for (GoodsAnalysisByCateResult analysisByCateResult : newData) {
                String amountProportion = analysisByCateResult.getAmountProportion();
                String name = analysisByCateResult.getName();
                String amount = analysisByCateResult.getAmount();
                float colorFloat = 0f;
                try {
                    colorFloat = Float.parseFloat(amountProportion);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String pieKey = "¥" + amount + "\n&" + name + "\n*" + amountProportion + "%";
                entries.add(new PieEntry(colorFloat, pieKey));
            }
        }

        PieDataSet dataSet;
        // An existing data set gets only new entries. A new one takes slice colors from
        // app_color_cates2 while the legend dots use app_color_cates, so the order of the two
        // arrays decides whether a dot matches its slice.
        if (pieChart.getData() != null &&
                pieChart.getData().getDataSetCount() > 0) {
            dataSet = (PieDataSet) pieChart.getData().getDataSetByIndex(0);
            dataSet.setValues(entries);
            pieChart.getData().notifyDataChanged();
            pieChart.notifyDataSetChanged();
        } else {
            dataSet = new PieDataSet(entries, "");

            dataSet.setColors(mContext.getResources().getIntArray(R.array.app_color_cates2));
            PieData data = new PieData(dataSet);
            data.setDrawValues(false);//饼形图上面文本数据
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);
            pieChart.setData(data);
        }
    }

    /**
     * Every position is its own view type, so a holder is reused only for the same position.
     * getLayoutId and HomeHolder depend on this to read the module by index, at the cost of no
     * holder sharing between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position; //将position作为viewType，保证每个layoutResId是一个ViewType
    }

    /**
     * Looks up only the views of the module's own kind and leaves the rest null; the init methods'
     * null checks on fields such as rvSector and tvFilterOne detect this.
     */
    class HomeHolder extends RecyclerView.ViewHolder {

        private PageView pvPerformance;
        private PageView pvNotice;

        private View tvNoData;

        private RecyclerView rvTodo;

        private RecyclerView rvFunction;

        private LinearLayout lineChartContainer;

        private RecyclerView rvSector;

        private PieChart pieChart;
        private LinearLayout cateContainer;

        private LinearLayout llFilterOne;
        private TextView tvFilterOne;
        private LinearLayout llFilterTwo;
        private TextView tvFilterTwo;
        private TextView tvTitle;
        private RecyclerView rvGoods;
        private LinearLayout llMore;
        private View noDataView;

        /**
         * rawPosition is the view type, that is, the adapter position. The module there decides
         * which views are looked up, using the same checks as getLayoutId.
         */
        public HomeHolder(final View itemView, final int rawPosition) {
            super(itemView);
            ConfigResult.ModulesBean modulesBean = data.get(rawPosition);
            String sectorType = modulesBean.getType();
            CommonLogger.d(TAG, "getLayoutId: type=" + sectorType);
            if ("card".equalsIgnoreCase(sectorType)) {
                // 绩效
                pvPerformance = itemView.findViewById(R.id.pv_performance);
            } else if ("notice".equalsIgnoreCase(sectorType)) {
                // 通告
                pvNotice = itemView.findViewById(R.id.pv_notice);
                tvNoData = itemView.findViewById(R.id.tv_no_data);
            } else if ("todo".equalsIgnoreCase(sectorType)) {
                // 待办事项
                rvTodo = itemView.findViewById(R.id.rv_todo);
            } else if ("tools".equalsIgnoreCase(sectorType)) {
                // 工具
                rvFunction = itemView.findViewById(R.id.rv_function);
            } else {
                String reportType = modulesBean.getReportType();
                if ("LINE".equalsIgnoreCase(reportType)) {
                    // 折线图
                    lineChartContainer = itemView.findViewById(R.id.lineChartContainer);
                    llFilterOne = itemView.findViewById(R.id.ll_filter_one);
                    tvFilterOne = itemView.findViewById(R.id.tv_filter_one);
                    llFilterTwo = itemView.findViewById(R.id.ll_filter_two);
                    tvFilterTwo = itemView.findViewById(R.id.tv_filter_two);
                    tvTitle = itemView.findViewById(R.id.tv_title);
                } else if ("GRID".equalsIgnoreCase(reportType)) {
                    // 网格形式数据
                    rvSector = itemView.findViewById(R.id.rv_sector);
                    llFilterOne = itemView.findViewById(R.id.ll_filter_one);
                    tvFilterOne = itemView.findViewById(R.id.tv_filter_one);
                    llFilterTwo = itemView.findViewById(R.id.ll_filter_two);
                    tvFilterTwo = itemView.findViewById(R.id.tv_filter_two);
                    tvTitle = itemView.findViewById(R.id.tv_title);
                    noDataView = itemView.findViewById(R.id.tv_no_data);
                } else if ("PIE".equalsIgnoreCase(reportType)) {
                    // 饼形数据
                    pieChart = itemView.findViewById(R.id.pieChart);
                    cateContainer = itemView.findViewById(R.id.cateContainer);
                    llFilterOne = itemView.findViewById(R.id.ll_filter_one);
                    tvFilterOne = itemView.findViewById(R.id.tv_filter_one);
                    llFilterTwo = itemView.findViewById(R.id.ll_filter_two);
                    tvFilterTwo = itemView.findViewById(R.id.tv_filter_two);
                    tvTitle = itemView.findViewById(R.id.tv_title);
                } else if ("LIST".equalsIgnoreCase(reportType)) {
                    // 列表形式数据
                    rvGoods = itemView.findViewById(R.id.rv_goods);
                    llFilterOne = itemView.findViewById(R.id.ll_filter_one);
                    tvFilterOne = itemView.findViewById(R.id.tv_filter_one);
                    llFilterTwo = itemView.findViewById(R.id.ll_filter_two);
                    tvFilterTwo = itemView.findViewById(R.id.tv_filter_two);
                    tvTitle = itemView.findViewById(R.id.tv_title);
                    llMore = itemView.findViewById(R.id.ll_more);
                    noDataView = itemView.findViewById(R.id.tv_no_data);
                }
            }
        }
    }

    public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
        this.mOnLoadDataListener = onLoadDataListener;
    }

    public static interface OnLoadDataListener {
        PerformanceResult getPerformanceData();

        List<NoticeResult.ItemsBean> getNoticeData();
    }

    class OnHomeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

        }
    }


    /**
     * A count of zero or less means there is nothing to show.
     */
    private boolean isShowNoData(int size) {
        return size <= 0;
    }

}
