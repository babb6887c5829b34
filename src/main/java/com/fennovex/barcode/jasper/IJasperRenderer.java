package com.fennovex.barcode.jasper;

import net.sf.jasperreports.renderers.Graphics2DRenderable;
import net.sf.jasperreports.renderers.Renderable;

/**
 * A barcode that a JasperReports image element draws.
 */
public interface IJasperRenderer extends Renderable, Graphics2DRenderable
{
}
