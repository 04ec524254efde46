/*
 * Base for chart list rows: each row supplies its view type and builds its own row view.
 */
package com.velrelia.qm.domain;

import android.content.Context;
import android.view.View;

/**
 * 图表列表中的一项
 */
public abstract class ChartItem {

    public abstract int getItemType();

    public abstract View getView(int position, View convertView, Context c);
}
