/*
 * Adapts an OpenGL panel to the three-dimensional tree-map view interface. The panel is created
 * once in the constructor, receives the model passed to setModel, and is returned as the Swing
 * component. Style classes are ignored.
 */
package com.zalrora.app.swing.document;

import com.zalrora.ThreeDTreeMapView;
import com.zalrora.TreeMapModel;
import com.zalrora.app.swing.presentation.implementation.treedee.OpenGLPanel2;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

public class JOGLThreeDTreeMapView<N, Row, Column> implements ThreeDTreeMapView<N, Row, Column, Color, Font, JComponent> {

	private final OpenGLPanel2<N, Row, Column> nativeComponent;

	public JOGLThreeDTreeMapView() {
		this.nativeComponent = new OpenGLPanel2<>();
	}

	@Override
	public void setModel(TreeMapModel<N, Row, Column, Color, Font> treeMapModel) {
		nativeComponent.setModel(treeMapModel);
	}

	@Override
	public void setStyleClass(String... styleClasses) {

	}

	@Override
	public JComponent getNativeComponent() {
		return nativeComponent;
	}
}
