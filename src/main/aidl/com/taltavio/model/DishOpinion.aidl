package com.taltavio.model;

parcelable DishOpinion;
