/*
 * Inserts configured values into a List property of one named bean definition, before any beans
 * are created. Spring calls postProcessBeanFactory after the setters have filled the bean name,
 * property name, values and position. It finds the matching definition, creates the list if it is
 * missing, and inserts the values at a clamped index. The clamped index is written back into the
 * position field.
 */
package com.norravio.common.spring;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.Ordered;

/**
 * Bean factory configurer to add values to a List property.
 * 
 */
public class AddToListPropertyPostProcessor implements BeanFactoryPostProcessor, Ordered {

	private static final Log LOGGER = LogFactory.getLog(AddToListPropertyPostProcessor.class);

	private String beanName;
	private String propertyName;
	private List<Object> additionalProperties;
	/**
	 * A negative position counts from the end, and the default of -1 appends after the last
	 * element.
	 */
	private int position = -1;



	public AddToListPropertyPostProcessor() {
		super();
	}

	/**
	 * @see org.springframework.beans.factory.config.BeanFactoryPostProcessor#postProcessBeanFactory(org.springframework.beans.factory.config.ConfigurableListableBeanFactory)
	 */
	@Override
	public void postProcessBeanFactory(final ConfigurableListableBeanFactory beanFactory) throws BeansException {
		final String[] beans = beanFactory.getBeanDefinitionNames();
		for (final String bName : beans) {
			// A null beanName matches no definition, so nothing is changed.
			if (bName.equals(this.beanName)) {
				final BeanDefinition def = beanFactory.getBeanDefinition(this.beanName);

				// Null or empty values leave the definition untouched and log nothing.
				if (this.additionalProperties != null && !this.additionalProperties.isEmpty()) {
					List<Object> mapped = (List<Object>) def.getPropertyValues().get(this.propertyName);
					if(mapped==null){
						mapped = new ArrayList<>();
						// The new list is registered on the definition so that the insertions
						// below reach it.
						def.getPropertyValues().add(this.propertyName, mapped);
					}
					
					if (this.position >= 0) {
						// counting starts from zero
						this.position = this.position <= mapped.size() ? this.position : mapped.size();

						// Values keep their given order from the clamped index on. For example,
						// size 3 and position 5 clamp to 3, so values land at 3, 4, and so on.
						for (int v = 0; v < this.additionalProperties.size(); v++) {
							mapped.add(this.position + v, this.additionalProperties.get(v));
						}

					} else if (this.position < 0) {
						// counting starts with -1
						// -1 means the last index
						this.position = Math.abs(this.position) - 1 <= mapped.size() ? this.position : (mapped.size() + 1) * -1;

						int size = mapped.size();
						for (int v = 0; v < this.additionalProperties.size(); v++) {
							// Index is size+position+1+v. With size 3, -1 gives 3 (append), -2
							// gives 2 (before the last element), and -10 is first clamped to -4,
							// giving 0 (front).
							mapped.add(size + this.position + v + 1, this.additionalProperties.get(v));
						}
					}
					
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Added properties: bean=" + bName + ", property=" + this.propertyName + ", mappings=" + this.additionalProperties + ", position="
								+ this.position);
					}
				}
			}
		}
	}

	/**
	 * @see org.springframework.core.Ordered#getOrder()
	 */
	@Override
	public int getOrder() {
		// The largest order value makes this run after post-processors with lower order values.
		return Integer.MAX_VALUE;
	}

	/**
	 * @return The bean name for which to add the values.
	 */
	public final String getBeanName() {
		return this.beanName;
	}

	/**
	 * @param beanName
	 *            The bean name for which to add the values.
	 */
	public final void setBeanName(final String beanName) {
		this.beanName = beanName;
	}

	public final String getPropertyName() {
		return this.propertyName;
	}

	public final void setPropertyName(final String propertyName) {
		this.propertyName = propertyName;
	}



	/**
	 * @return The values to be added
	 */
	public final List<Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Set the values to be added.
	 */
	public final void setAdditionalProperties(final List<Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	public final int getPosition() {
		return this.position;
	}

	public final void setPosition(final int position) {
		this.position = position;
	}

}
